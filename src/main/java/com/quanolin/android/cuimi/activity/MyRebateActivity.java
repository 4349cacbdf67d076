/*
 * Shows the user's rebate records as a paged pull-to-refresh list. Pulling from the start resets
 * to page 1 and clears the adapter, and pulling from the end fetches the next page. loadData runs
 * on a worker thread and asks MyData.myRebate for pageSize items. It reports back to handler with
 * codes that append the rows, end the refresh animation, or switch off loading more. isRefreshing
 * stops a second gesture from starting a load while one is running.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyRebateAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.RebateListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class MyRebateActivity extends CommonActivity {

	private PullToRefreshListView lv_rebate;
	private MyRebateAdapter mAdapter;
	private MyData mData;
	private List<RebateListItem> list;
	/**
	 * Set when a pull gesture starts a load and cleared by messages 3000, 3001 and 1000;
	 * onCreate's first refresh does not set it.
	 */
	private Boolean isRefreshing = false;
	/**
	 * 1-based page number, advanced only after a full page arrives.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rebate);
		initButton();
		mData = new MyData(this);
		refresh();
	}

	private void initButton() {
		lv_rebate = (PullToRefreshListView) findViewById(R.id.my_rebate_lv);
		lv_rebate.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		lv_rebate.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
		lv_rebate.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
		lv_rebate.setMode(Mode.BOTH);
		lv_rebate.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefreshing) {
					isRefreshing = true;
					// The current mode tells which end was pulled: the start reloads and the end
					// pages on.
					if (lv_rebate.getCurrentMode() == Mode.PULL_FROM_START) {
						refresh();
					} else {
						loadMore();
					}
				} else {
					lv_rebate.onRefreshComplete();
				}
			}
		});
		mAdapter = new MyRebateAdapter(MyRebateActivity.this);
		lv_rebate.setAdapter(mAdapter);
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		// Restores BOTH because a short page earlier restricted the list to pulling from the
		// start.
		pageIndex = 1;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		lv_rebate.setMode(Mode.BOTH);
		new Thread(loadData).start();
	}

	/**
	 * 加载数据
	 */
	private void loadMore() {
		new Thread(loadData).start();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 3000:
					mAdapter.addSubList(list);
					isRefreshing = false;
					mAdapter.notifyDataSetChanged();
					lv_rebate.onRefreshComplete();
					break;
				// 无网络
				case 1000:
				case 3001:
					isRefreshing = false;
					lv_rebate.onRefreshComplete();
					break;
				// Reached the last page: only pull-from-start stays, so no further pages are
				// requested.
				case 1100:
					lv_rebate.setMode(Mode.PULL_FROM_START);
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		}

	};
	
	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				if (NetWorkHelper.isNetworkAvailable(MyRebateActivity.this)) {
					list = mData.myRebate(pageSize, pageIndex);
					if (list == null) {
						handler.sendEmptyMessage(3001);
					} else {
						handler.sendEmptyMessage(3000);
					}
					// With pageSize 10, a reply of 7 items posts 1100 and keeps pageIndex, while
					// 10 items move to the next page.
					if (list.size() < pageSize) {
						handler.sendEmptyMessage(1100);
					} else {
						pageIndex += 1;
					}
				} else {
					handler.sendEmptyMessage(1000);
				}
			} catch (Exception e) {
				Log.v("推广列表", e.toString());
			}
		}
	};

}
