/*
 * Shows a circle's exchange posts in a pull-to-refresh list, loading them one page at a time on a
 * background thread. onCreate reads the circle ID and starts the first load. A pull from the top
 * reloads page one, and a pull from the bottom fetches the next page. The worker stores each page
 * in the shared list field and posts a status code to the handler, which appends the page and ends
 * the refresh on the main thread. Tapping a row opens that post's detail screen.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.NearbySwappostsBlockAdapter;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.model.NearbyExchangePosts;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * @description 交流帖子列表界面
 * @category NearbyDetailSwappostsActivity 交流帖子列表界面
 */
public class NearbyDetailSwappostsActivity extends CommonActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_swapposts;
	private NearbyData nData;
	private NearbySwappostsBlockAdapter nAdapter;
	private String uid = "0";// 圈子ID
	/**
	 * Next page to request. It moves forward only after a full page arrives, and refresh sets it
	 * back to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The worker thread writes this and the handler reads it on 7000, so it holds the latest page
	 * until the handler appends it.
	 */
	private List<NearbyExchangePosts> list;
	/**
	 * Set before a load starts and cleared by the handler, so a pull that arrives during a load is
	 * ended at once instead of starting a second load.
	 */
	private boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_detail_swapposts);
		nData = new NearbyData(NearbyDetailSwappostsActivity.this);
		initButton();
		isRefreshing = true;
		new Thread(LoadData).start();
	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {
		uid = getIntent().getStringExtra("CLASS_ID");// 获取传递过来的圈子ID
		lv_swapposts = (PullToRefreshListView) findViewById(R.id.nearby_detail_swapposts_lv);
		// The arguments (false, true) select only the bottom loading layout, so these labels apply
		// to the pull-up footer.
		lv_swapposts.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");// 刚下拉时显示的提示
		lv_swapposts.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载数据中");// 刷新时显示的提示
		lv_swapposts.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"上拉加载更多数据");// 下拉到底部时显示的提示
		lv_swapposts.setMode(PullToRefreshBase.Mode.BOTH);

		nAdapter = new NearbySwappostsBlockAdapter(
				NearbyDetailSwappostsActivity.this);
		lv_swapposts.setAdapter(nAdapter);
		lv_swapposts.setOnRefreshListener(this);
		lv_swapposts.setOnItemClickListener(this);
	}

	/**
	 * 获取交流帖子列表
	 */
	protected void ExchangePostsData() {
		try {
			// 没网无法加载下一页
			if (!NetWorkHelper.isNetworkAvailable(this)) {
				handler.sendEmptyMessage(1000);
				return;
			}
			list = nData.getNearbyExchangePosts(uid, pageIndex, pageSize);
			if (list == null || list.size() <= 0) {
				handler.sendEmptyMessage(7001);
				return;
			}
			handler.sendEmptyMessage(7000);
			// A short page marks the end. With pageSize 10, a page of 7 rows posts 7000 then 1100
			// and leaves pageIndex unchanged, while a page of 10 rows moves pageIndex from 1 to 2.
			if (list.size() < pageSize) { // 最后一页
				handler.sendEmptyMessage(1100);
			} else {
				pageIndex++; // 页面数加1，此页面已加载完毕
			}
		} catch (Exception e) {
			Log.v("交流帖子列表", e.toString());
			handler.sendEmptyMessage(7001);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7000:// 有数据
				// 7000 is posted before 1100, so the last page is appended before pull-up is
				// turned off.
				nAdapter.addSubList(list);
				isRefreshing = false;
				nAdapter.notifyDataSetChanged();
				lv_swapposts.onRefreshComplete();
				break;
			case 7001:// 没有数据
			case 1000:// 没有网络
				isRefreshing = false;
				lv_swapposts.onRefreshComplete();
				break;
			case 1100:// 没有更多数据
				lv_swapposts.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只支持下拉
				break;
			}
		};
	};

	Runnable LoadData = new Runnable() {
		@Override
		public void run() {
			ExchangePostsData(); // 加载数据
		}
	};

	/**
	 * 刷 新
	 */
	private void refresh() {
		pageIndex = 1;
		// Empties the adapter so reloading page one does not stack on top of the old rows.
		nAdapter.clear();
		nAdapter.notifyDataSetChanged();
		lv_swapposts.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(LoadData).start();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		new Thread(LoadData).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			// PULL_FROM_START means the top was pulled; any other mode here is a pull from the
			// bottom.
			if (lv_swapposts.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				refresh();
			} else {
				loadMore();
			}
		} else {
			lv_swapposts.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one higher than the adapter index, so one is subtracted before the
		// post is looked up.
		Log.v("帖子ID", nAdapter.list.get(position - 1).getPkid());
		OpenNewActivity(nAdapter.list.get(position - 1).getPkid());
	}

	/**
	 * 界面跳转
	 * 
	 * @param id
	 */
	private void OpenNewActivity(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("CLASS_ID", id);// 将数据传递到详情界面
		openNewActivity(FourmnDetailActivity.class, bundle);
	}

}
