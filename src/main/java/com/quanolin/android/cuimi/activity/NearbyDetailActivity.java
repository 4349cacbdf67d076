/*
 * Shows another user's profile, whose id arrives in the "CLASS_ID" extra, and offers add-friend,
 * chat and delete-friend actions. The profile load, the friend request and the delete each run on
 * their own worker thread. Each reports a result code to the main-thread handler, which updates
 * views, dismisses the shared loading popup, or closes the page. The profile list is written by
 * the worker and read by initMsg only after code 6000 arrives. The "isfriend" and "talk" extras
 * decide which action buttons appear.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.model.NearbyInformation;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看用户详细资料activity
 */
public class NearbyDetailActivity extends CommonActivity implements View.OnClickListener{
	//详细资料list
	private List<NearbyInformation> list;
	//布局
	private LinearLayout ll_loading,ll_appreciate,ll_posts;
	//控件
	private TextView tv_nickname,tv_location,tv_consumption,tv_bond,tv_usertype;
	private ImageView iv_headportrait,iv_sex;
	private Button bt_addfriend,bt_dialog,bt_delete;
	//判断是否是好友
	private boolean isFriend = false;
	//网络请求工具
	private NearbyData nData;
	private FriendData fData;
	private PopupWindowUtil pu;
	private PopupWindow pw_load;
	//用户id
	private String uid = "0";
	//头像的路径大list
	private ArrayList<String> flist = new ArrayList<String>();
	//handler
	Handler handler = new Handler() {
		// Runs on the main thread. The worker threads report back here by code: 6000/6001 for the
		// profile load, 6002/6003 for the friend request, 6007/6008 for the delete, and 1000 when
		// the profile load or the friend request finds no network.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				pu.DismissPopWindow(pw_load);
				ll_loading.setVisibility(View.GONE);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			case 6000:
				initMsg();
				ll_loading.setVisibility(View.GONE);
				break;
			case 6001:
				ll_loading.setVisibility(View.GONE);
				T.showShort(getApplicationContext(), "数据加载失败");
				break;
			case 6002:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "申请添加成功");
				break;
			case 6003:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "申请添加失败,如果您已经发送申请，请不要重复申请");
				break;
			case 6007:
				Toast.makeText(NearbyDetailActivity.this, "删除好友成功", Toast.LENGTH_LONG).show();
				// Closing is delayed 1000 ms so the toast is seen first. 6004 then returns
				// RESULT_OK to the activity that started this page.
				handler.sendEmptyMessageDelayed(6004, 1000);
				break;
			case 6008:
				Toast.makeText(NearbyDetailActivity.this, "删除好友失败", Toast.LENGTH_LONG).show();	                 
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_detail);
		// The same id is passed on as "uid" to the goods and chat pages and as "CLASS_ID" to the
		// posts page.
		uid = getIntent().getStringExtra("CLASS_ID");
		nData = new NearbyData(NearbyDetailActivity.this);
		fData = new FriendData(NearbyDetailActivity.this);
		
		pu = new PopupWindowUtil(NearbyDetailActivity.this);
		// One loading popup is built here and reused for every friend request. It is dismissed
		// by 6002, 6003 or 1000.
		pw_load = pu.loading();
		initButton();
		// The profile load starts right after the views are bound, because the handler's 6000
		// branch writes into them.
		new Thread(LoadData).start();
	}
	
	/**
	 * 初始化控件
	 */
	private void initButton() {
		ll_loading = (LinearLayout) findViewById(R.id.nearbydetail_loading_ll);
		iv_headportrait = (ImageView) findViewById(R.id.nearby_information_headportrait_iv);
		tv_nickname = (TextView) findViewById(R.id.nearby_information_nickname_tv);
		iv_sex = (ImageView) findViewById(R.id.nearby_information_sex_iv);
		tv_location = (TextView) findViewById(R.id.nearby_information_location_tv);
		tv_consumption = (TextView) findViewById(R.id.nearby_information_consumption_tv);
		tv_bond = (TextView) findViewById(R.id.nearby_information_bond_tv);
		ll_appreciate = (LinearLayout) findViewById(R.id.nearby_detail_exchange_appreciate_ll);
		ll_posts = (LinearLayout) findViewById(R.id.nearby_detail_exchange_posts_ll);
		bt_addfriend = (Button) findViewById(R.id.nearby_detail_addfriend_bt);
		bt_dialog = (Button) findViewById(R.id.nearby_detail_dialogue_bt);
		bt_delete = (Button) findViewById(R.id.nearby_detail_delete_bt);
		tv_usertype = (TextView) findViewById(R.id.nearby_information_usertype_tv);
		
		ll_appreciate.setOnClickListener(this);
		ll_posts.setOnClickListener(this);
		bt_addfriend.setOnClickListener(this);
		bt_dialog.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		iv_headportrait.setOnClickListener(this);
		//isfriend是判断是否是好友,如果是会显示对话按钮,如果不是则显示添加按钮
		isFriend = getIntent().getExtras().getBoolean("isfriend");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_detail_exchange_appreciate_ll:
			//交换商品
			//需要ID
			Bundle bundle1 = new Bundle();
			bundle1.putString("uid", uid);
			openNewActivity(NearbyDetailSwapappreActivity.class, bundle1);
			break;
		case R.id.nearby_detail_exchange_posts_ll:
			//动态
			//需要ID
			Bundle bundle = new Bundle();
			bundle.putString("CLASS_ID", uid);
			openNewActivity(NearbyDetailSwappostsActivity.class, bundle);
			break;
		case R.id.nearby_detail_addfriend_bt:
			//添加好友
			//需要登录
			//需要ID
			if (GlobalParams.TOKEN == null || GlobalParams.TOKEN.equals("")) {
				openNewActivity(MyLoginActivity.class);
			}else{
				// The popup is shown before the thread starts, so the dismiss from 6002/6003/1000
				// always follows it.
				pu.OpenNewPopWindow(pw_load, v);
				new Thread(AddLoadData).start();
			}
			break;
		case R.id.nearby_detail_dialogue_bt:
			//对话
			//需要ID
			Intent intent = new Intent();
			intent.setClass(NearbyDetailActivity.this, MySysmsgTalkingActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.nearby_detail_delete_bt:
			//删除好友
			//需要ID
			Thread deletethread = new Thread(deleteRunnable);
			deletethread.start();
			break;
		case R.id.nearby_information_headportrait_iv:
		//头像的点击事件
			if (flist.size() > 0) {
				//预览大头像
				Intent intent1 = new Intent(NearbyDetailActivity.this, ImagePagerActivity.class);
				// Index 0 because flist holds at most the one head image path from this profile.
				intent1.putExtra("image_index", 0);
				intent1.putStringArrayListExtra("image_urls",flist);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 获取数据,这里进行网络请求，返回值确认是否添加好友申请
	 */
	protected void AddFriendOperating() {
		try {
			// The network check comes first; 1000 dismisses the popup opened by the click, like
			// 6002 and 6003.
			if (!NetWorkHelper.isNetworkAvailable(NearbyDetailActivity.this)) {
				handler.sendEmptyMessage(1000);
			} else {
				// true gives 6002. false or any exception gives 6003, which the toast explains as
				// a possible duplicate request.
				if (nData.AddFriend(uid)) {
					handler.sendEmptyMessage(6002);
				}else {
					handler.sendEmptyMessage(6003);
				}
			}
		} catch (Exception e) {
			Log.v("添加好友", e.toString());
			handler.sendEmptyMessage(6003);
		}
	}

	/**
	 * 获取数据,这里进行网络请求
	 */
	protected void NearbyInformationData() {
		try {
			if (!NetWorkHelper.isNetworkAvailable(NearbyDetailActivity.this)) {
				handler.sendEmptyMessage(1000);
			} else {
				// Written on the worker thread and read later by initMsg on the main thread. A
				// null or empty result sends 6001, so initMsg never runs on it.
				list = nData.getNearbyInformation(uid);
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
	 * 加载数据设置控件
	 */
	private void initMsg() {
			// Safe to take element 0, because 6000 is sent only when the list has at least one
			// entry.
			NearbyInformation detail = list.get(0);
			
			// The head image is read only from local storage at LOCAL_SAVE_PATH plus the image
			// name. If the file is missing, the ImageView keeps its layout image.
			String path = GlobalParams.LOCAL_SAVE_PATH + detail.getShead_img();
			File f = new File(path);
			if (f.exists() && f.isFile()) {
				iv_headportrait.setImageBitmap(BitmapFactory.decodeFile(path));
				flist.add(path);
			}
			tv_nickname.setText(detail.getSnick_name());
			try {
				// Below 1000 the value is shown truncated, so 999.9 gives "999米以内". Otherwise it
				// is divided by 1000 and rounded half-up to one decimal: 1250 gives 1.25, then
				// "1.3公里以内". A null or non-numeric distance throws and shows "未找到该用户位置".
				double d = Double.valueOf(detail.getDistance());
				if (d < 1000) {
					tv_location.setText(((int)d)+"米以内");
				}else {
					 d = (new BigDecimal(d / 1000)).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
					tv_location.setText(d+"公里以内");
				}
			} catch (Exception e) {
				tv_location.setText("未找到该用户位置");
			}
			// Any value other than "男" or "女" leaves the sex icon as the layout set it.
			if (detail.getSex().equals("男")) {
				iv_sex.setImageResource(R.drawable.common_sex_man);
			}else if (detail.getSex().equals("女")) {
				iv_sex.setImageResource(R.drawable.common_sex_women);
			}
			tv_consumption.setText("￥" + detail.getNtotal_amount());
			tv_bond.setText("￥" + detail.getSext_float1());
			String usertype = detail.getSext_str1();
			// The type label is set only for a non-empty type other than "普通用户". Otherwise the
			// TextView keeps its layout text.
			if (usertype!=null&&!usertype.equals("")) {
				if (!usertype.equals("普通用户")) {
					tv_usertype.setText(detail.getSext_str1());
				}
			}
			try {
				// With "talk" true only the chat button is forced visible, and the other two keep
				// their layout visibility. Otherwise isFriend picks chat+delete or add.
				boolean talk = getIntent().getBooleanExtra("talk", false);
				if (talk) {
					bt_dialog.setVisibility(View.VISIBLE);
				}else{
					if (isFriend) {
						//如果是好友则显示对话模式
						bt_addfriend.setVisibility(View.GONE);
						bt_dialog.setVisibility(View.VISIBLE);
						bt_delete.setVisibility(View.VISIBLE);
					}else {
						//如果不是好友则显示添加
						bt_addfriend.setVisibility(View.VISIBLE);
						bt_dialog.setVisibility(View.GONE);
						bt_delete.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
			
	}
	
	
	/**
	 * 加载数据线程
	 */
	Runnable LoadData = new Runnable() {
		public void run() {
			NearbyInformationData();
		}
	};
	
	/**
	 * 添加好友线程
	 */
	Runnable AddLoadData = new Runnable() {
		public void run() {
			AddFriendOperating();
		}
	};
	
	/**
	 * 删除好友线程
	 */
	Runnable deleteRunnable = new Runnable() {
		public void run() {
			try {
				// deleteFriend returning true sends 6007, which later closes the page. false or an
				// exception sends 6008.
				handler.sendEmptyMessage(fData.deleteFriend(uid)?6007:6008);
			} catch (Exception e) {
				handler.sendEmptyMessage(6008);
			}
		}
	};
	
}
