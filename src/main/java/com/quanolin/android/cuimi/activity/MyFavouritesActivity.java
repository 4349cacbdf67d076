/*
 * Shows the user's favourite products in a grid that loads one page at a time on a background
 * thread, and opens the product detail screen for a tapped cell. Pulling down reloads from page 1
 * and pulling up appends the next page; both paths run the same loadData runnable. That runnable
 * posts a result code to the handler, which changes the adapter and pull state on the main thread.
 * isRefreshing stops a second load from starting while one is running, and pageIndex only moves
 * forward after a full page arrives.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyFavouritesListAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyfavouritesListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class MyFavouritesActivity extends CommonActivity{
	// 我的收藏
	private PullToRefreshGridView gv_favourite;
	// 是否刷新中
	private Boolean isRefreshing = false;
	// 加载更多时，记录页面
	private int pageIndex = 1, pageSize = 10;
	private MyFavouritesListAdapter mAdapter;
	private MyData mData;
	/**
	 * Holds the most recent page returned by myFavourites; it is written on the worker thread and
	 * read by size to decide paging.
	 */
	private List<MyfavouritesListItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourites);
		initButton();
		mData = new MyData(this);
		// The first load goes through refresh, so the page counter starts at 1 and the adapter
		// starts empty.
		refresh();
	}

	/**
	 * 初始化按钮要给操作
	 */
	private void initButton() {
		gv_favourite = (PullToRefreshGridView) findViewById(R.id.my_favourite_gv);
		gv_favourite.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mAdapter.list.get(position).getPid();
				Intent intent=new Intent();
				intent.setClass(MyFavouritesActivity.this, ProductDetailActivity.class);
				// The position indexes the adapter's own list, and that row's pid travels to the
				// detail screen as the PRODUCT_ID extra.
				intent.putExtra("PRODUCT_ID", mAdapter.list.get(position).getPid());
				startActivity(intent);
				
				}
			
		});
		// The labels are set only on the pull-up (end) loading layout, because
		// getLoadingLayoutProxy(false, true) selects the end edge.
		gv_favourite.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		gv_favourite.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载数据中");
		gv_favourite.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"上拉加载更多数据");
		// BOTH lets the user pull either edge; refresh sets it back to BOTH after a short page has
		// narrowed it.
		gv_favourite.setMode(PullToRefreshBase.Mode.BOTH);
		gv_favourite.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// If a load is already running, the new pull is completed at once so its indicator
				// does not stay spinning.
				if (!isRefreshing) {
					isRefreshing = true;
					// The current mode tells which edge was pulled: the start edge reloads from
					// page 1, and the end edge fetches the next page.
					if (gv_favourite.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						refresh();
					} else {
						loadMore();
					}
				} else {
					gv_favourite.onRefreshComplete();
				}
			}
		});
		mAdapter = new MyFavouritesListAdapter(this);
		gv_favourite.setAdapter(mAdapter);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1100:
					// Code 1100 means the last page was short, so pull-up is switched off and no
					// further pages are requested.
					gv_favourite.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					break;
				case 3000:
					isRefreshing = false;
					// Code 3000 carries the fetched rows in msg.obj; they are appended, not
					// replaced, so pages build up in order.
					mAdapter.addSubList((List<MyfavouritesListItem>) msg.obj);
					mAdapter.notifyDataSetChanged();
					gv_favourite.onRefreshComplete();
					break;
				// 无网络
				case 1000:
				// Code 1000 (no network) and code 3001 (null result) only release the gate and
				// stop the indicator; the grid keeps what it already shows.
				case 3001:
					isRefreshing = false;
					gv_favourite.onRefreshComplete();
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
				if (NetWorkHelper.isNetworkAvailable(MyFavouritesActivity.this)) {
					list = mData.myFavourites(pageSize, pageIndex);
					if (list == null) {
						handler.sendEmptyMessage(3001);
					} else {
						// The rows reach the adapter in the handler, on the main thread.
						handler.sendMessage(handler.obtainMessage(3000, list));
					}
					// With pageSize 10, a page of 7 rows sends 1100, while a page of 10 rows moves
					// pageIndex from 1 to 2 for the next pull-up.
					if (list.size() < pageSize) {
						handler.sendEmptyMessage(1100);
					} else {
						pageIndex++;
					}
				} else {
					handler.sendEmptyMessage(1000);
				}
			} catch (Exception e) {
				Log.v("收藏列表", e.toString());
			}
		}
	};

	private void refresh() {
		// refresh resets the page and empties the grid before the fetch, so the reloaded page 1 is
		// not appended after stale rows.
		pageIndex = 1;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		gv_favourite.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(loadData).start();
	}

	private void loadMore() {
		// loadMore keeps pageIndex as the last full page left it, so it asks for the next page.
		new Thread(loadData).start();
	}
}
