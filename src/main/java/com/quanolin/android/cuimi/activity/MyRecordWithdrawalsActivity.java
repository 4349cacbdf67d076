/*
 * Shows a paged, pull-to-refresh list of PresentRecordListItem records filtered by one of three
 * tabs. The onCreate call and each tab click go through refresh, which resets paging, clears the
 * adapter and starts loadData on a new thread. A pull from the end starts loadData with no reset.
 * loadData fetches pageSize records at pageIndex for the current type and posts them to handler,
 * which appends them on the main thread, ends the pull animation and allows only top pulls once a
 * short page shows nothing is left. type, pageIndex and isRefreshing are shared between the UI
 * thread and the loader threads.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.RecordwithdrawalsAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.PresentRecordListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class MyRecordWithdrawalsActivity extends CommonActivity implements
		View.OnClickListener {

	private TextView tv_all, tv_hasbeenprocessed, tv_untreated;
	/**
	 * Selected tab: the all tab sets 0, the untreated tab 1 and the hasbeenprocessed tab 2. It is
	 * sent with the query and used to drop pages that belong to a tab no longer shown.
	 */
	private int type = 0;
	private MyData mData;
	private PullToRefreshListView lv_recardwithdrawals;
	private RecordwithdrawalsAdapter mAdapter;
	/**
	 * Blocks a second pull-triggered load while one is running; the handler clears it when a page
	 * arrives, when there is no network, or when a load fails.
	 */
	private Boolean isRefreshing = false;
	/**
	 * 1-based page for the next fetch; refresh sets it back to 1 and loadData advances it only
	 * after a full page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Built in a field initializer on the main thread, so loader threads post here and all adapter
	 * and view changes happen on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// A page arrived: append it to what is shown and end the pull animation. A page of
				// a tab the user has since left (arg1 is its type) is dropped.
				case 3000:
					if (msg.arg1 != type) {
						break;
					}
					mAdapter.addSubList((List<PresentRecordListItem>) msg.obj);
					isRefreshing = false;
					mAdapter.notifyDataSetChanged();
					lv_recardwithdrawals.onRefreshComplete();
					break;
				// A page shorter than pageSize means nothing is left, so only pull-from-top stays
				// enabled; refresh restores BOTH.
				case 1100:
					lv_recardwithdrawals.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					break;
				// 无网络
				case 1000:
				case 3001:
					isRefreshing = false;
					lv_recardwithdrawals.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		};
	};

	/**
	 * Fetches page pageIndex of the tab in type and hands it to the handler in the message.
	 */
	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			try {
				if(NetWorkHelper.isNetworkAvailable(MyRecordWithdrawalsActivity.this)){
					// Snapshot of type taken before the blocking call, so a tab switch during the
					// request can be detected afterwards.
					int loadType = type;
					List<PresentRecordListItem> list = mData.presentrecord(pageSize, pageIndex, loadType);
					// The user switched tabs meanwhile: this page and its paging belong to a tab no
					// longer shown, and the new tab's own load reports.
					if (loadType != type) {
						return;
					}
					if (list == null) {
						handler.sendEmptyMessage(3001);
					} else {
						handler.sendMessage(handler.obtainMessage(3000, loadType, 0, list));
					}
					// With pageSize 10, a list of 10 moves pageIndex from 1 to 2 for the next
					// load; a list of 7 leaves it as is and turns off pull-from-end.
					if (list.size() < pageSize) {
						handler.sendEmptyMessage(1100);
					} else {
						pageIndex++;
					}
				} else {
					handler.sendEmptyMessage(1000);
				}
			} catch (Exception e) {
				Log.v("推广列表", e.toString());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recordwithdrawals);
		initButton();
		mData = new MyData(this);
		refresh();
	}

	private void initButton() {
		tv_all = (TextView) findViewById(R.id.recardwithdrawals_all_tv);
		tv_all.setOnClickListener(this);
		tv_hasbeenprocessed = (TextView) findViewById(R.id.recardwithdrawals_hasbeenprocessed_tv);
		tv_hasbeenprocessed.setOnClickListener(this);
		tv_untreated = (TextView) findViewById(R.id.recardwithdrawals_untreated_tv);
		tv_untreated.setOnClickListener(this);

		lv_recardwithdrawals = (PullToRefreshListView) findViewById(R.id.recardwithdrawals_lv);
		lv_recardwithdrawals.getLoadingLayoutProxy(false, true).setPullLabel(
				"下拉更新");
		lv_recardwithdrawals.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载数据中");
		lv_recardwithdrawals.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("上拉加载更多数据");
		// BOTH lets a pull at the top refresh and a pull at the bottom load more; the handler
		// narrows this once the data runs out.
		lv_recardwithdrawals.setMode(PullToRefreshBase.Mode.BOTH);
		lv_recardwithdrawals
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// getCurrentMode tells which edge was pulled. A pull made while a load is
						// running is ended at once, so its spinner does not hang.
						if (!isRefreshing) {
							isRefreshing = true;
							if (lv_recardwithdrawals.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
								refresh();
							} else {
								loadMore();
							}
						} else {
							lv_recardwithdrawals.onRefreshComplete();
						}

					}
				});
		mAdapter = new RecordwithdrawalsAdapter(this);
		lv_recardwithdrawals.setAdapter(mAdapter);
	}

	private void refresh() {
		// Paging restarts and the list is emptied before the fetch, because the handler only
		// appends pages and old rows would otherwise stay in front.
		pageIndex = 1;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		lv_recardwithdrawals.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(loadData).start();
	}

	private void loadMore() {
		new Thread(loadData).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recardwithdrawals_all_tv:
			// type must be set before refresh, because loadData reads it when it runs.
			type = 0;
			setButtonStyle();
			refresh();
			break;
		case R.id.recardwithdrawals_untreated_tv:
			type = 1;
			setButtonStyle();
			refresh();
			break;
		case R.id.recardwithdrawals_hasbeenprocessed_tv:
			type = 2;
			setButtonStyle();
			refresh();
			break;
		}
	}

	private void setButtonStyle() {
		// Every tab is reset to the plain colour with no background first, so that only the tab
		// matching type ends up highlighted.
		tv_all.setTextColor(getResources().getColor(R.color.common_cr_texts));
		tv_all.setBackgroundResource(0);
		tv_hasbeenprocessed.setTextColor(getResources().getColor(
				R.color.common_cr_texts));
		tv_hasbeenprocessed.setBackgroundResource(0);
		tv_untreated.setTextColor(getResources().getColor(
				R.color.common_cr_texts));
		tv_untreated.setBackgroundResource(0);

		if (type == 0) {
			tv_all.setTextColor(getResources().getColor(R.color.common_tone));
			tv_all.setBackgroundResource(R.drawable.cmmn_line_tone_bottom);
		} else if (type == 1) {
			tv_untreated.setTextColor(getResources().getColor(
					R.color.common_tone));
			tv_untreated.setBackgroundResource(R.drawable.cmmn_line_tone_bottom);
		} else if (type == 2) {
			tv_hasbeenprocessed.setTextColor(getResources().getColor(
					R.color.common_tone));
			tv_hasbeenprocessed.setBackgroundResource(R.drawable.cmmn_line_tone_bottom);
		}

	}

}
