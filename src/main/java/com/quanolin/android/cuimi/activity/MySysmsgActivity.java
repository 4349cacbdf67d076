/*
 * Shows system messages in a pull-to-refresh list that is loaded page by page, pageSize items at a
 * time, on background threads, with the results posted to a handler. refresh clears the list,
 * resets to page 1 and allows pulling in both directions; loadMore requests the next page, and a
 * short page limits the list to pull-down only. Tapping an item opens a chat, shows a popup or
 * opens the exchange screen depending on its ctype. An unread item is also marked read on the
 * server, and success triggers a full refresh. An OK result from the exchange screen refreshes the
 * list as well.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.SystemNoticeInfoAdapter;
import com.quanolin.android.cuimi.http.SystemData;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的/我的消息的系统消息
 *
 */
public class MySysmsgActivity extends CommonActivity implements View.OnClickListener{
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_cancel;
	private View v_alter;																										// 弹出框的视图
	private PopupWindow pw_alter;																							// 弹出窗口
	private PullToRefreshListView lv;								// 上拉刷新（下拉刷新）列表
	private SystemNoticeInfoAdapter adapter;																// 系统消息适配器
	
	private SystemData sData;
	
	/**
	 * Blocks overlapping loads: it is set before a fetch and cleared by handler cases 1000, 13000
	 * and 13001.
	 */
	private boolean isRefreshing = false;																	// 是否刷新
	/**
	 * refresh resets it to 1 and loadMore increments it before fetching.
	 */
	private int pageIndex = 1;																				// 请求服务器返回的当前页;默认 = 1
	private int pageSize = 10;
	
	/**
	 * Set on the main thread just before setRead starts; the thread reads it.
	 */
	private String currentItemPkid = null;																  // 点击列表项的pkid
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sysmsg);
		sData = new SystemData(this);
		initLoading();
		// The loading view is hidden by handler cases 1000, 13000 and 13001.
		showLoading();
		initButton();
		initAlterPw();
		// 先刷新一遍
		refresh();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// 从交换界面返回
			case 10:Log.v("提示", "收到交换界面的回调");
				refresh();
				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * 初始化界面组件
	 */
	private void initButton(){
		this.lv = (PullToRefreshListView) findViewById(R.id.my_sysmsg_lv);
		
		adapter = new SystemNoticeInfoAdapter(this);
		lv.setAdapter(adapter);
		// 刷新方式的监听
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a load is running is ended at once without a fetch.
				if(!isRefreshing) {
					isRefreshing = true;
					// 下拉刷新
					if(lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
						refresh();
					}
					// 加载更多
					else{
						loadMore();
					}
				}
				else{
					lv.onRefreshComplete();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemMethod(position);
			}
		});
	}
	
	/**
	 * 初始化弹出框
	 */
	private void initAlterPw(){
		v_alter = getLayoutInflater().inflate(R.layout.common_alter_with_title, null);
		// A full-screen popup that ItemMethod shows with the message type as title and message
		// name as content.
		pw_alter = new PopupWindow(v_alter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tv_title = (TextView) v_alter.findViewById(R.id.common_alter_title_tv);
		tv_content = (TextView) v_alter.findViewById(R.id.common_alter_content_tv);
		btn_cancel = (Button) v_alter.findViewById(R.id.common_pw_cancel_btn);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ◇ ▲ 弹出框 - 取消
		case R.id.common_pw_cancel_btn:
			pw_alter.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No network: resets the refresh state without touching the list; setRead also posts
			// this code.
			case 1000:
				isRefreshing = false;
				hideLoading();
				lv.onRefreshComplete();
				break;
				
			case 1100:
				// After a short page only pull-down remains, so no further pages are requested;
				// refresh sets BOTH again.
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			// 系统消息 - 接收数据成功(刷新/加载)，输出适配器  
			case 13000:
				isRefreshing = false;
				hideLoading();
				// Appends the page to the rows already shown; refresh empties the adapter first,
				// so page 1 replaces the old rows.
				adapter.addSubList((List<MsgBoxInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			// 系统消息获取失败,结束刷新
			case 13001:
				isRefreshing = false;
				hideLoading();
				lv.onRefreshComplete();
				break;
			// 我的消息设置已读状态,刷新
			case 13006:
				// A successful read mark reloads from page 1 so the new read state shows; 13007
				// has no case here.
				refresh();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 刷新
	 */
	private void refresh(){
		// The adapter is cleared so that page 1 replaces the old items instead of being appended
		// to them, and the list is told at once.
		adapter.clear();
		adapter.notifyDataSetChanged();
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		pageIndex = 1;
		isRefreshing = true;
		new Thread(loadData).start();
	}
	
	/**
	 * 分页加载更多数据
	 */
	private void loadMore(){
		// The page number is raised before the thread starts, so loadData requests the next page.
		pageIndex++;
		new Thread(loadData).start();
	}
	
	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				if(!NetWorkHelper.isNetworkAvailable(MySysmsgActivity.this)){
					handler.sendEmptyMessage(1000);
					return;
				}
				else{
					// 接收从服务器传回的消息盒
					List<MsgBoxInfo> list = sData.getMsgBox(pageIndex, pageSize);
					// For example, 25 messages arrive as pages of 10, 10 and 5; the third page is
					// shorter than pageSize and posts 1100. A null or empty page posts 13001.
					if(list != null && list.size() > 0) {
						// 输出适配器的信号; the rows reach the adapter in the handler, on the main thread
						handler.sendMessage(handler.obtainMessage(13000, list));
						// 当页返回的项目少于pageSize项,停用加载更多功能
						if(list.size() < pageSize) {
							handler.sendEmptyMessage(1100);
						}
					} else {
						// 没有数据,结束刷新
						handler.sendEmptyMessage(13001);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(13001);
			}
		}
	};
	
	/**
	 * 列表项点击的方法,设置已读
	 */
	public void ItemMethod(int position){
		// The item is read at position - 1, because click positions from the pull-to-refresh list
		// count its header row.
		MsgBoxInfo binfo = (MsgBoxInfo) adapter.getItem(position-1);
		// 判断是否为"聊天":跳转到MySysmsgTalkingActivity
		if(binfo.getCtype().equals("会话")){
			Intent i = new Intent();
			i.setClass(MySysmsgActivity.this, MySysmsgTalkingActivity.class);
			i.putExtra("uid", binfo.getNreceiveuid());				// 将通信uid传递过去
			startActivity(i);
		}
		// 确认交换＋确认结束
		else if(binfo.getCtype().equals("确认交换") || binfo.getCtype().equals("确认结束")){
			tv_title.setText(binfo.getCtype());
			tv_content.setText(binfo.getCmessage_name());
			// Confirmation types only show the popup and open no screen.
			pw_alter.showAtLocation(lv, Gravity.CENTER, 0, 0);
		}
		// 申请交换＋申请结束，进入交换界面／进入交换结束界面
		else if(binfo.getCtype().equals("申请交换") || binfo.getCtype().equals("申请结束")){
			Intent i = new Intent();
			i.setClass(MySysmsgActivity.this, ExchangeSwapingActivity.class);
			i.putExtra("cmessage_code", binfo.getCmessage_code());
			i.putExtra("cmessage_name", binfo.getCmessage_name());
			i.putExtra("ctype", binfo.getCtype());
			i.putExtra("dlast_date", binfo.getDlast_date());
			i.putExtra("isclick", binfo.getIsclick());
			i.putExtra("isread", binfo.getIsread());						// 会话是否已读
			i.putExtra("isstype", binfo.getIsstype());					// 会话是系统消息还是正常通信
			i.putExtra("jiaohuan_id", binfo.getJiaohuan_id());				// 交换物品ID
			i.putExtra("send_pid", binfo.getSendpid());					// 发送人pid
			i.putExtra("send_uid", binfo.getSenduid());						// 发送人uid
			i.putExtra("receive_pid", binfo.getNreceivepid());				// 接收人pid
			i.putExtra("receive_uid", binfo.getNreceiveuid());				// 接收人uid
			i.putExtra("noreadcount", binfo.getNoreadcount());				// 未读数量
			i.putExtra("pkid", binfo.getPkid());								//会话（父）pkid
			i.putExtra("nick_name", binfo.getSnick_name());			// 发送人昵称
			// Started for a result so that an OK return refreshes the list through
			// onActivityResult.
			startActivityForResult(i, 10);
		}
		// Runs for every unread item, whatever its type, after any screen or popup has been
		// opened.
		if(binfo.getIsread().equals("N")){
			// 如果该项没有被读,点击后讲PKID传至全局变量,执行set_read
			// 设置为已读状态
			currentItemPkid = binfo.getPkid();					// 存储点击列表项的PKID
			new Thread(setRead).start();
		}
	}
	
	private Runnable setRead = new Runnable() {
		@Override
		public void run() {
			try {
				if(!NetWorkHelper.isNetworkAvailable(MySysmsgActivity.this)){
					handler.sendEmptyMessage(1000);
					return;
				}
				else{
					// currentItemPkid holds the pkid of the most recently tapped unread item.
					if(currentItemPkid != null) {
						boolean result = sData.setRead(currentItemPkid);
						if(result) {
							handler.sendEmptyMessage(13006);
						} else {
							// 13007 has no handler case, so a failed read mark shows nothing and
							// the list keeps its old state.
							handler.sendEmptyMessage(13007);
						}
					}
				}
			} catch (Exception e) {
				Log.v("提示", e.toString());
				handler.sendEmptyMessage(13007);
			}
		}
	};
	
}
