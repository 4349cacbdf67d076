/*
 * Lists the replies to one forum post, chosen by the "CLASS_ID" extra, in a pull-to-refresh list.
 * The list pages through FourmnData.getReplayList on a background thread, and the results come
 * back to the main-thread handler as message codes. A short page switches the list to
 * pull-from-start only. The adapter gets the same handler, and a QUOTE_REPLY message from it ends
 * the screen, returning the message's bundle with RESULT_OK.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.FourmnDetailAllreplyAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 帖子详情-回复
 * 
 */
public class FourmnDetailAllreplyActivity extends CommonActivity implements
PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener {

	private ImageView iv_publication;
	private PullToRefreshListView lv_reply;
	private FourmnDetailAllreplyAdapter rAdapter;
	private List<FourmnDetailReplay> list;
	private FourmnData fData;
	private String id="0";
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean isRefreshing = false;
	 /**
	  * Must differ from the other codes the handler switches on: 1000, 1100, 3000 and 3001.
	  */
	 private final int QUOTE_REPLY = 111;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_detail_allreply);
		fData=new FourmnData(this);
		initButton();
		// The first load runs without onRefresh, so isRefreshing stays false.
		new Thread(LoadData).start();
	}

	private void initButton() {
		id=getIntent().getExtras().getString("CLASS_ID");
		iv_publication=(ImageView)findViewById(R.id.fourmn_detail_allreply_publication_iv);
		lv_reply=(PullToRefreshListView)findViewById(R.id.fourmn_detail_reply_lv);
		// getLoadingLayoutProxy(false, true) selects only the end layout, so these labels apply to
		// the pull-up loader.
		lv_reply.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");    
		lv_reply.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");    
		lv_reply.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");   
		lv_reply.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives the handler so it can post QUOTE_REPLY messages.
		rAdapter=new FourmnDetailAllreplyAdapter(this,handler);
		lv_reply.setAdapter(rAdapter);
		lv_reply.setOnRefreshListener(this);
		iv_publication.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fourmn_detail_allreply_publication_iv:
			openNewActivity(FourmnPublishActivity.class);
			break;
		}
	}

	@SuppressLint("HandlerLeak") Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000:
				isRefreshing = false;
				lv_reply.onRefreshComplete();
				break;
			case 1100:
				// Turns off pull-up loading after a short page; refresh sets the mode back to
				// BOTH.
				lv_reply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 3000:
				rAdapter.addSubList(list);
				isRefreshing = false;
				rAdapter.notifyDataSetChanged();
				lv_reply.onRefreshComplete();
				break;
			case 3001:
				isRefreshing = false;
				lv_reply.onRefreshComplete();
				break;
			case QUOTE_REPLY:
				Intent intent = new Intent();
				intent.setClass(FourmnDetailAllreplyActivity.this,FourmnDetailActivity.class);
				Bundle bundle = msg.getData();
				// The message's bundle goes back to the calling screen unchanged.
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	
	 Runnable LoadData=new Runnable(){

		@Override
		public void run() {
			loadReplyList();
		}};
		
	protected void loadReplyList() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(this)) {
					handler.sendEmptyMessage(1000);
				} else {
					list = fData.getReplayList(id,pageIndex, pageSize);
					if (list == null || list.size() <= 0) {
						handler.sendEmptyMessage(3001);
					} else {
						handler.sendEmptyMessage(3000);
						// With pageSize 10, 10 replies move pageIndex on by one, and 4 replies
						// post 1100 and leave pageIndex where it was.
						if (list.size() < pageSize) {
							handler.sendEmptyMessage(1100);
						} else {
							pageIndex++;
						}
					}
				}
			} catch (Exception e) {
				Log.v("帖子回复列表", e.toString());
				// Logged, then reported as a failed load, which only ends the pull.
				handler.sendEmptyMessage(3001);
			}
		}
	
	private void refresh() {
		pageIndex = 1;
		rAdapter.clear();	
		rAdapter.notifyDataSetChanged();
		lv_reply.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(LoadData).start();
	}
	private void loadMore() {
		new Thread(LoadData).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load is running, a new pull only closes the indicator; otherwise a pull from the
		// top reloads and a pull from the bottom fetches the next page.
		if (!isRefreshing) {
			isRefreshing = true;
			if (lv_reply.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				refresh();

			} else {
				loadMore();
			}

		} else {
			lv_reply.onRefreshComplete();
		}
	}

}
