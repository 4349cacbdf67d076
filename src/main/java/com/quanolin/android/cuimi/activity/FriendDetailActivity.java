/*
 * Shows one user's profile, picked by the CLASS_ID extra, and lets the viewer chat, delete the
 * friend or answer a friend request, depending on the isfriend extra. onCreate reads the extras,
 * binds the views and starts a worker that fetches the profile through FriendData. Every network
 * call runs on its own thread and reports back only through integer codes sent to handler, which
 * does all UI work on the main thread. The fetched rows are kept in list, and agree and refuse
 * read the pkid of its first row, so they rely on the load having finished first.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendInformation;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends CommonActivity implements
		OnClickListener {

	private FriendData fData;

	private TextView tv_nickname, tv_location, tv_consumption, tv_bond,
			tv_usertype;

	private ImageView iv_headportrait, iv_sex;
	private Button bt_dialogue, bt_delete, bt_agree, bt_refuse;

	private LinearLayout ll_enjoys, ll_posts;

	private List<FriendInformation> list;

	private String uid = "0";// 用户ＩＤ
	private String isfriend = "1";// 1已是好友，2普通用户，3请求加为好友
	/**
	 * A code handled by handler alongside the 1000 and 6000-range codes, so its value must not
	 * equal any of them.
	 */
	private final int FINISH = 8;// 完成命令

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		initLoading();
		showLoading();
		// uid and isfriend are read before inButton, because inButton picks which buttons show
		// from isfriend.
		uid = this.getIntent().getStringExtra("CLASS_ID");
		isfriend = this.getIntent().getStringExtra("isfriend");
		fData = new FriendData(this);
		inButton();

		Log.v("uid", uid);
		new Thread(LoadData).start();
	}

	private void inButton() {
		ll_enjoys = (LinearLayout) findViewById(R.id.friend_detail_exchange_appreciate_ll);
		ll_posts = (LinearLayout) findViewById(R.id.friend_detail_exchange_posts_ll);
		bt_dialogue = (Button) findViewById(R.id.friend_detail_dialogue_btn);
		bt_delete = (Button) findViewById(R.id.friend_detail_delete_btn);
		bt_agree = (Button) findViewById(R.id.friend_detail_agree_btn);
		bt_refuse = (Button) findViewById(R.id.friend_detail_refuse_btn);
		iv_headportrait = (ImageView) findViewById(R.id.friend_information_headportrait_iv);
		tv_nickname = (TextView) findViewById(R.id.friend_information_nickname_tv);
		iv_sex = (ImageView) findViewById(R.id.friend_information_sex_iv);
		tv_location = (TextView) findViewById(R.id.friend_information_distince_tv);
		tv_consumption = (TextView) findViewById(R.id.friend_information_consumption_tv);
		tv_bond = (TextView) findViewById(R.id.friend_information_bond_tv);
		tv_usertype = (TextView) findViewById(R.id.friend_information_usertype_tv);

		ll_enjoys.setOnClickListener(this);
		ll_posts.setOnClickListener(this);
		bt_dialogue.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_agree.setOnClickListener(this);
		bt_refuse.setOnClickListener(this);
		iv_headportrait.setOnClickListener(this);

		// "1" shows chat and delete, "2" shows only chat, and "3" shows only agree and refuse; any
		// other value leaves each button as the layout declares it.
		if (isfriend.equals("1")) {
			bt_dialogue.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.VISIBLE);
			bt_agree.setVisibility(View.GONE);
			bt_refuse.setVisibility(View.GONE);
		} else if (isfriend.equals("2")) {
			bt_dialogue.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.GONE);
			bt_agree.setVisibility(View.GONE);
			bt_refuse.setVisibility(View.GONE);
		} else if (isfriend.equals("3")) {
			bt_dialogue.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			bt_agree.setVisibility(View.VISIBLE);
			bt_refuse.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_detail_exchange_appreciate_ll:
			Bundle bundle1 = new Bundle();
			bundle1.putString("uid", uid);
			openNewActivity(NearbyDetailSwapappreActivity.class, bundle1);
			break;
		case R.id.friend_detail_exchange_posts_ll:
			Bundle bundle = new Bundle();
			bundle.putString("CLASS_ID", uid);
			openNewActivity(NearbyDetailSwappostsActivity.class, bundle);
			break;
		case R.id.friend_detail_dialogue_btn:
			Intent intent = new Intent();
			intent.setClass(this, MySysmsgTalkingActivity.class);
			// The chat target is the uid extra, the pkid of the profile, which may not have loaded.
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.friend_detail_delete_btn:
			new Thread(deleteRunnable).start();
			break;
		case R.id.friend_detail_agree_btn:
			new Thread(agree).start();
			break;
		case R.id.friend_detail_refuse_btn:
			new Thread(refuse).start();
			break;
		case R.id.friend_information_headportrait_iv:
			// flist gets the head image path only when initMsg found the local file, so before a
			// successful load, or without a stored image, a tap on the head does nothing.
			if (flist.size() > 0) {
				Intent intent2 = new Intent(this, ImagePagerActivity.class);
				intent2.putExtra("image_index", 0);
				intent2.putStringArrayListExtra("image_urls", flist);
				startActivity(intent2);
			}
			break;
		}
	}

	Runnable LoadData = new Runnable() {

		@Override
		public void run() {
			try {
				FriendInformationData();
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Runs on the LoadData worker thread. It stores the result in list before sending 6000, so
	 * initMsg on the UI thread finds it filled. An empty or null result and any exception all map
	 * to 6001, which closes the page.
	 */
	protected void FriendInformationData() {
		try {
			// 网络状态判断--加载数据
			if (!NetWorkHelper.isNetworkAvailable(FriendDetailActivity.this)) {
				handler.sendEmptyMessage(1000);// 无网络提示
			} else {
				list = fData.getFriendInformation(uid);
				if (list != null && list.size() > 0) {
					handler.sendEmptyMessage(6000);
				} else {
					handler.sendEmptyMessage(6001);
				}
			}
		} catch (Exception e) {
			Log.v("加载用户详情信息", e.toString());
			handler.sendEmptyMessage(6001);
		}
	}

	/**
	 * 删除好友
	 */
	Runnable deleteRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// A true result from deleteFriend gives 6007, which closes the page after a
				// second; false or an exception gives 6008, which only shows a toast and keeps the
				// page open.
				handler.sendEmptyMessage((fData.deleteFriend(uid) == true) ? 6007
						: 6008);// (返回结果):删除好友成功
			} catch (Exception e) {
				handler.sendEmptyMessage(6008);// 删除好友失败
			}
		}
	};

	/**
	 * 同意成为好友
	 */
	Runnable agree = new Runnable() {
		@Override
		public void run() {
			try {
				// 确认为好友
				boolean r = fData.agreeOrRefuse("Y", list.get(0).getPkid());
				if (r) {
					handler.sendEmptyMessage(6005);// 确认信息已经发出
				} else {
					handler.sendEmptyMessage(6006);// 确认信息发出失败
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(6006);// 确认信息发出失败
			}
		}
	};

	/**
	 * 拒绝
	 */
	Runnable refuse = new Runnable() {
		@Override
		public void run() {
			try {
				// 拒绝好友申请
				boolean r = fData.agreeOrRefuse("N", list.get(0).getPkid());
				if (r) {
					handler.sendEmptyMessage(6005);// 拒绝操作已经发出
				} else {
					handler.sendEmptyMessage(6006);// 拒绝操作发出失败
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(6006);// 拒绝操作发出失败
			}
		}
	};

	/**
	 * Created on the main thread while the activity is built, so its messages run there and the
	 * worker threads never touch views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1000:
				hideLoading();
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			case 6000:
				initMsg();
				hideLoading();// 加载完毕后，去除加载进度
				break;
			case 6001:
				Toast.makeText(FriendDetailActivity.this, "加载好友数据失败",
						Toast.LENGTH_LONG).show();
				// Sending 6004 after a 1000 ms delay lets the toast show before finish() closes
				// the page.
				handler.sendEmptyMessageDelayed(6004, 1000);
				break;
			case 6005:
				Toast.makeText(FriendDetailActivity.this, "确认信息已经发出",
						Toast.LENGTH_LONG).show();
				handler.sendEmptyMessage(FINISH);
				break;
			case 6006:
				Toast.makeText(FriendDetailActivity.this, "确认信息发出失败",
						Toast.LENGTH_LONG).show();

				handler.sendEmptyMessage(FINISH);
				break;

			// FINISH is reached after 6005 or 6006. It greys out and disables agree and
			// refuse so the request is not answered twice, and sets RESULT_OK whether or not
			// sending succeeded.
			case FINISH:
				setResult(RESULT_OK);
				bt_agree.setBackgroundColor(Color.LTGRAY);
				bt_agree.setClickable(false);
				bt_refuse.setBackgroundColor(Color.LTGRAY);
				bt_refuse.setClickable(false);
				break;

			case 6007:
				Toast.makeText(FriendDetailActivity.this, "删除好友成功",
						Toast.LENGTH_LONG).show();
				handler.sendEmptyMessageDelayed(6004, 1000);
				break;
			case 6008:
				Toast.makeText(FriendDetailActivity.this, "删除好友失败",
						Toast.LENGTH_LONG).show();
				break;
			// 关闭页面
			case 6004:
				setResult(RESULT_OK);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Image paths handed to ImagePagerActivity; initMsg adds at most the head image.
	 */
	private ArrayList<String> flist = new ArrayList<String>();

	private void initMsg() {

		// Only the first row is shown; 6000 is sent only when list has at least one row.
		FriendInformation fif = list.get(0);// 默认一行记录
		String path;
		// 显示头像
		path = GlobalParams.LOCAL_SAVE_PATH + fif.getShead_img();
		File f = new File(path);
		if (f.exists() && f.isFile()) {
			iv_headportrait.setImageBitmap(BitmapFactory.decodeFile(path));
			flist.add(path);
		}
		// 设置姓名
		tv_nickname.setText(fif.getSnick_name());

		// 设置距离
		String disStr = "未找到该用户位置";
		try {
			// The distance is taken as metres. 850.7 is truncated to "850米以内", while 1234 becomes
			// 1.234, rounded half up to one decimal as 1.2, giving "1.2公里以内"; exactly 1000 gives
			// "1.0公里以内". A value that fails to parse leaves the default text.
			double d = Double.valueOf(fif.getDistance());
			if (d < 1000) {
				disStr = (int) d + "米以内";
			} else {
				d = d / 1000;
				BigDecimal b = new BigDecimal(d);
				d = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

				disStr = d + "公里以内";
			}
		} catch (Exception e) {

		}

		if (fif.getSex().equals("男")) {
			iv_sex.setImageResource(R.drawable.common_sex_man);
		} else if (fif.getSex().equals("女")) {
			iv_sex.setImageResource(R.drawable.common_sex_women);
		}
		tv_location.setText(disStr);
		tv_consumption.setText("￥" + fif.getNtotal_amount() + "");
		tv_bond.setText("￥" + fif.getSext_float1() + "");
		// A null, empty or "普通用户" type leaves the layout's own text in tv_usertype.
		String usertype = fif.getSext_str1();
		if (usertype != null && !usertype.equals("")
				&& !usertype.equals("普通用户")) {
			tv_usertype.setText(fif.getSext_str1() + "");
		}

	}
}
