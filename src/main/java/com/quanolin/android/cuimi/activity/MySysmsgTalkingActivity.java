/*
 * Runs a chat screen with one other user, whose id is read from the launching intent's "uid" extra
 * on each call. Network work runs on worker threads or a Timer: history pages, text sends, picture
 * sends and unread polling. Each reports back by posting codes to one main-thread Handler, and
 * rows are added to the adapter only there. History loads in pages of pageSize starting from the
 * newest, and pulling from the start fetches older pages, while a two-second poll appends unread
 * replies. Picture sends begin from an image picker result, which hands over its selection through
 * a static list on LoadImageAdapter.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.FaceAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.adapter.MySystemTalkingAdapter;
import com.quanolin.android.cuimi.http.SystemData;
import com.quanolin.android.cuimi.model.FaceItem;
import com.quanolin.android.cuimi.model.MsgTalkContent;
import com.quanolin.android.cuimi.util.FaceParser;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.DateUtils;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MySysmsgTalkingActivity extends CommonActivity implements
		View.OnClickListener {

	private SystemData sData;

	/**
	 * True while a history load is in flight. The pull listener checks it, so a second pull only
	 * closes the spinner instead of starting a parallel load; the Handler clears it on 1000, 13002
	 * and 13003.
	 */
	private boolean isRefreshing = false;

	private EditText et_content; // 聊天内容
	private Button btn_send; // 发送消息
	private PullToRefreshListView lv_talking; // 列表

	/**
	 * Empty until the first page arrives, then the pkid of that page's first row; every later page
	 * request passes it to getTalkList.
	 */
	private String maxPkid = "";
	/**
	 * Next history page to request, starting at 1; it advances only after a full page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private MySystemTalkingAdapter adapter_talking;
	private FaceAdapter adapter_face;
	/**
	 * Runs pollTask and is cancelled in onDestroy.
	 */
	private Timer timer = null;
	private GridView gv_face;

	private InputMethodManager imm;

	private LinearLayout ll_face;
	private ImageView iv_face, iv_pic;
	/**
	 * True when the next face-icon click should open the face panel, false when it should bring
	 * back the keyboard.
	 */
	private boolean isFace = true;
	private String fName = null;
	/**
	 * Paths handed to sendPic; it holds the single placeholder "add" when the picker returned
	 * nothing.
	 */
	private List<String> imagePaths = new ArrayList<String>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1000 means no network was found; only the refresh flag is cleared.
			case 1000:
				isRefreshing = false;
				break;
			// ++++++++++++++++++++++获取消息列表++++++++++++++++++++++
			case 13002:
				Log.v("提示", "收到列表消息");
				isRefreshing = false;
				// Each sender hands its own rows in msg.obj. Loaded pages arrive with arg1 1 and are
				// prepended, because older history sits above. Sent messages and polled replies
				// arrive with arg1 0 and are appended.
				if (msg.arg1 == 1)
					adapter_talking.addToTop((List<MsgTalkContent>) msg.obj);
				else
					adapter_talking.addToBottom((List<MsgTalkContent>) msg.obj);
				adapter_talking.notifyDataSetChanged();
				lv_talking.onRefreshComplete();
				break;
			// An empty page or a failed load stops the pull spinner and leaves the rows unchanged.
			case 13003:
				isRefreshing = false;
				lv_talking.onRefreshComplete();
				break;
			// +++++++++++++++++++++++++++++++++++++++++++++++++++
			case 13004:
				et_content.setText("");
				break;
			case 13005:
				T.showShort(getApplicationContext(), "发送失败");
				break;
			// Queued after a 13002, either directly or one second later, so the new rows exist
			// when the selection moves.
			case 13008:
				lv_talking.getRefreshableView()
						.setSelection(lv_talking.getBottom());
				break;
			// Last page reached: pull stays off until refresh() sets the mode again.
			case 13009:
				lv_talking.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
			case 13011:
				T.showShort(getApplicationContext(), "图片发送失败");
				break;
			}
		}

	};

	// ******************加载聊天记录******************
	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					final List<MsgTalkContent> list = sData.getTalkList(
							getIntent().getExtras().getString("uid"),
							pageIndex, pageSize, maxPkid);
					// A null or empty result counts as no more data and only ends the spinner.
					if (list != null && list.size() > 0) {
						handler.sendMessage(handler.obtainMessage(13002, 1, 0, list));
						// The first page also records the anchor pkid and asks for a scroll so the
						// newest messages show.
						if (pageIndex == 1) {
							maxPkid = list.get(0).getPkid();
							handler.sendEmptyMessage(13008);
						}
						// With pageSize 20, a 20-row page moves pageIndex from 1 to 2 for the next
						// pull, while a 7-row page disables pull.
						if (list.size() >= pageSize) {
							pageIndex++;
						} else {
							// 设置上拉刷新不可用
							handler.sendEmptyMessage(13009);
						}
					} else {
						handler.sendEmptyMessage(13003);
					}
				}
			} catch (Exception e) {
				// Any failure, including a missing "uid" extra, is logged and handled like an
				// empty page.
				Log.v("提示", e.toString());
				handler.sendEmptyMessage(13003);
			}
		}
	};

	// ================发送消息==========================================================
	private Runnable sendMsgRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// The input is read on this worker thread. The server returns only a success
					// flag, so the row shown is built locally.
					boolean r = sData.sendTalk(getIntent().getExtras()
							.getString("uid"), et_content.getText().toString());
					if (r) {
						// Local echo row with pkid "0", the signed-in user's id and head image,
						// and the device's current time in yyyy/MM/dd HH:mm:ss.
						MsgTalkContent msg = new MsgTalkContent();
						msg.setPkid("0");
						msg.setNsend_user_id(GlobalParams.UINFO.getPkid());
						msg.setScontent(et_content.getText().toString());
						msg.setShead_img(GlobalParams.UINFO.getShead_img());
						msg.setDcreate_date(DateUtils
								.now("yyyy/MM/dd HH:mm:ss"));
						List<MsgTalkContent> subList = new ArrayList<MsgTalkContent>();
						subList.add(msg);
						// The clear is posted only after both reads of et_content, so the row
						// carries the text that was sent.
						handler.sendEmptyMessage(13004);
						handler.sendEmptyMessageDelayed(13008, 1000);
						handler.sendMessage(handler.obtainMessage(13002, 0, 0, subList));
					} else {
						handler.sendEmptyMessage(13005);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(13005);
			}
		}
	};
	
	// ================发送图片消息==========================================================
	private Runnable sendPicRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// sendPic returns a file name on success; an empty or null result counts as
					// failure.
					fName = sData.sendPic(
							getIntent().getExtras().getString("uid"), imagePaths);
					if(!TextUtils.isEmpty(fName)) {
						MsgTalkContent msg = new MsgTalkContent();
						msg.setPkid("0");
						msg.setNsend_user_id(GlobalParams.UINFO.getPkid());
						// The picture appears as a message whose content wraps the file name in
						// [img=...] markup.
						msg.setScontent("[img="+fName+"]");
						msg.setShead_img(GlobalParams.UINFO.getShead_img());
						msg.setDcreate_date(DateUtils
								.now("yyyy/MM/dd HH:mm:ss"));
						List<MsgTalkContent> subList = new ArrayList<MsgTalkContent>();
						subList.add(msg);
						handler.sendEmptyMessage(13010);
						handler.sendEmptyMessageDelayed(13008, 1000);
						handler.sendMessage(handler.obtainMessage(13002, 0, 0, subList));
					} else {
						handler.sendEmptyMessage(13011);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(13011);
			}
		}
	};

	// **********************定时查询回复消息**************************
	private TimerTask pollTask = new TimerTask() {

		@Override
		public void run() {
			try {
				// Polls for unread replies every two seconds. Only a list with replies is
				// appended and triggers a scroll. Errors are dropped, and the next tick tries
				// again.
				List<MsgTalkContent> list = sData.getUnReadTalkList(getIntent()
						.getExtras().getString("uid"));
				if (list != null && list.size() > 0) {
					handler.sendMessage(handler.obtainMessage(13002, 0, 0, list));
					handler.sendEmptyMessageDelayed(13008, 1000);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sysmsg_talking);
		// sData must exist before initButton, which schedules pollTask to use it, and before
		// refresh() starts the first load.
		sData = new SystemData(this);
		initButton();
		// Obtained after initButton, because et_content is only looked up there.
		imm = (InputMethodManager) et_content.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		refresh();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1002 is the request code used by getLocalpic.
			case 1002:
				if (data != null) {
					imagePaths.clear();
					// The picker's choice is read from a static list on LoadImageAdapter, not from
					// the result intent.
					List<String> selected = LoadImageAdapter.mSelectedImage;
					if (imagePaths.size() > 0 && imagePaths.size() < 2
							&& imagePaths.get(imagePaths.size() - 1)
									.equals("add")) {
						imagePaths.remove(imagePaths.size() - 1);
					}
					imagePaths.addAll(selected);
					// With nothing selected, the placeholder "add" is stored and no upload starts.
					if (imagePaths.size() < 1) {
						imagePaths.add("add");
					}
					// Clears the shared static selection so the next pick starts empty.
					LoadImageAdapter.mSelectedImage.clear();
					if(!imagePaths.get(0).equals("add")) {
						new Thread(sendPicRunnable).start();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the two-second poll so it no longer calls the server after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initButton() {
		gv_face = (GridView) findViewById(R.id.my_sysmsg_talking_face_gv);
		adapter_face = new FaceAdapter(this);
		gv_face.setAdapter(adapter_face);
		
		iv_face = (ImageView) findViewById(R.id.my_talking_face_iv);
		iv_pic = (ImageView) findViewById(R.id.my_talking_pic_iv);
		ll_face = (LinearLayout) findViewById(R.id.my_sysmsg_talking_face_ll);

		iv_face.setOnClickListener(this);
		iv_pic.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.my_sysmsg_talking_content_et);
		btn_send = (Button) findViewById(R.id.my_sysmsg_talking_send_btn);
		lv_talking = (PullToRefreshListView) findViewById(R.id.my_sysmsg_talking_lv);
		// The chat adapter gets the face list so it can render face codes inside message text.
		adapter_talking = new MySystemTalkingAdapter(this, adapter_face.getFaces());
		lv_talking.setAdapter(adapter_talking);
		lv_talking
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull during a running load just closes the spinner. Only a pull from
						// the start fetches an older page.
						if (!isRefreshing) {
							isRefreshing = true;
							if (lv_talking.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
								loadMore();
						} else {
							lv_talking.onRefreshComplete();
						}
					}
				});
		btn_send.setOnClickListener(this);
		// Polling starts two seconds after setup and repeats every two seconds until onDestroy
		// cancels the timer.
		timer = new Timer();
		timer.schedule(pollTask, 2000, 2000);
		//点击表情选择
		final FaceParser parser = new FaceParser(this, adapter_face.getFaces());
		gv_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FaceItem face = (FaceItem) adapter_face.getItem(position);
				// Appends the face's formatter text to the current input and passes the whole
				// string through FaceParser.replace before setting it back.
				et_content.setText(parser.replace(et_content.getText()
						.toString() + face.getFormatterText()));
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_talking_face_iv:
			// isFace flips on every click, so clicks alternate between the face panel and the
			// keyboard, and the icon switches with them.
			if (isFace) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				ll_face.setVisibility(View.VISIBLE);
				iv_face.setImageResource(R.drawable.icon_face);// icon_face.png
			} else {
				imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
				ll_face.setVisibility(View.GONE);
				iv_face.setImageResource(R.drawable.icon_keyboard);// icon_keyboard.png
			}
			isFace = !isFace;
			break;
		case R.id.my_talking_pic_iv:
			getLocalpic();
			break;
		case R.id.my_sysmsg_talking_send_btn:
			sendMsg();
			break;
		}
	}

	/**
	 * Restarts history from page 1. It re-enables pull from start after a 13009, clears the rows
	 * shown and marks a load in progress before the thread starts.
	 */
	private void refresh() {
		pageIndex = 1;
		isRefreshing = true;
		lv_talking.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter_talking.clear();
		new Thread(loadData).start();
	}

	/**
	 * Fetches the next page using the current pageIndex and maxPkid.
	 */
	private void loadMore() {
		new Thread(loadData).start();
	}

	private void sendMsg() {
		// Only empty input is rejected; text made only of spaces is still sent.
		if (et_content.getText().length() < 1) {
			Toast.makeText(this, "请输入聊天内容", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(sendMsgRunnable).start();
		}
	}

	private void getLocalpic() {
		Intent intent = new Intent();
		// Set before the picker starts; the result comes back to onActivityResult with request
		// code 1002.
		LoadImageAdapter.imagesize = 1; // 单选一张图片
		intent.setClass(this, CommonImageSelectedActivity.class);
		startActivityForResult(intent, 1002);
	}

}
