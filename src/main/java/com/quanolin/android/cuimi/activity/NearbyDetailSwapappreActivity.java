/*
 * Shows another user's goods in two paged tabs, 待交换 and 交换中, inside one pull-to-refresh list. One
 * runnable reads isSwaping and fetches page pageIndex of pageSize items for uid. It then posts
 * 7000, tagged in arg1 with the tab it loaded, or 7001 on empty or failed results, or 1000 without
 * network, or 1100 after a short last page. pageIndex advances only after a full page. A tab
 * switch or a pull from the top resets it to 1 and clears an adapter. isRefreshing stops a pull
 * from starting a second load while one runs.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.NearbyDetailSwapbeAdapter;
import com.quanolin.android.cuimi.adapter.NearbyDetailSwapingAdapter;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.model.NearbyDetailSwapbe;
import com.quanolin.android.cuimi.model.NearbyDetailSwaping;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 查看用户待交换与交换中的商品
 */
public class NearbyDetailSwapappreActivity extends CommonActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	//控件
	private TextView tv_swapbe,tv_swaping;
	private PullToRefreshListView lv_swapappre_swapbe;
	//网络请求
	private NearbyData nData;
	//adapter
	private NearbyDetailSwapbeAdapter SwapbeAdapter;
	private NearbyDetailSwapingAdapter SwapingAdapter;
	//商品list
	private List<NearbyDetailSwapbe> list_swapbe;
	private List<NearbyDetailSwaping> list_swaping;
	/**
	 * Not read by this class; item clicks take the id from the adapter item.
	 */
	private String pkid = "0";
	//分页
	private int pageIndex = 1;
	/**
	 * A page shorter than this is treated as the last one; see 1100.
	 */
	private int pageSize = 10;
	//用户id
	private String uid = "";
	/**
	 * Set when the first load or a pull starts and cleared by 7000, 7001 or 1000, so only one load
	 * runs at a time.
	 */
	private boolean isRefreshing = false;
	//true为交换中列表,false为待交换列表
	private boolean isSwaping = false;
	//handler
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// 7000 appends the fetched page to the active tab's adapter and re-attaches that adapter;
		// a page loaded for the other tab (arg1 1 交换中, 0 待交换) is dropped.
		// 7001 and 1000 only end the refresh. 1100 disables pull-from-end after the last page.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 7000:// 加载数据成功
				isRefreshing = false;
				if (isSwaping && msg.arg1 == 1) {
					SwapingAdapter.addSubList(list_swaping);
					lv_swapappre_swapbe.setAdapter(SwapingAdapter);
					SwapingAdapter.notifyDataSetChanged();
				}else if (!isSwaping && msg.arg1 == 0) {
					SwapbeAdapter.addSubList(list_swapbe);
					lv_swapappre_swapbe.setAdapter(SwapbeAdapter);
					SwapbeAdapter.notifyDataSetChanged();
				}
				lv_swapappre_swapbe.onRefreshComplete();
				break;
			case 7001:
			case 1000:
				isRefreshing = false;
				lv_swapappre_swapbe.onRefreshComplete();
				break;
			case 1100://滑动加载完
				// Leaves only pull-from-top enabled, so no further pages are requested. A tab
				// switch or a refresh sets BOTH again.
				lv_swapappre_swapbe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_detail_swapappre_swapbe);
		nData = new NearbyData(NearbyDetailSwapappreActivity.this);
		
		initButton();
		// Set before the first load so a pull during it is ignored.
		isRefreshing = true;
		new Thread(LoadData).start();
	}
	

	/**
	 * 初始化控件
	 */
	private void initButton() {
		// Read from the "uid" extra, which NearbyDetailActivity fills with the profile's id.
		uid = getIntent().getExtras().getString("uid");
		tv_swapbe = (TextView) findViewById(R.id.nearby_detail_swapappre_swapbe_tv);
		tv_swaping = (TextView) findViewById(R.id.nearby_detail_swapappre_swaping_tv);
		tv_swapbe.setOnClickListener(this);
		tv_swaping.setOnClickListener(this);
		//List
		lv_swapappre_swapbe = (PullToRefreshListView) findViewById(R.id.nearby_detail_swapappre_swapbe_lv);
		SwapbeAdapter = new NearbyDetailSwapbeAdapter(NearbyDetailSwapappreActivity.this);
		SwapingAdapter = new NearbyDetailSwapingAdapter(NearbyDetailSwapappreActivity.this);
		// getLoadingLayoutProxy(false, true) addresses only the bottom, pull-up loading layout, so
		// these labels apply to loading more.
		lv_swapappre_swapbe.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		lv_swapappre_swapbe.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
		lv_swapappre_swapbe.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
		lv_swapappre_swapbe.setMode(PullToRefreshBase.Mode.BOTH);
		lv_swapappre_swapbe.setAdapter(SwapbeAdapter);
		lv_swapappre_swapbe.setOnRefreshListener(this);
		lv_swapappre_swapbe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a listing (待交换) opens its detail; the list's header row is position 0.
				if (!isSwaping) {
					NearbyDetailSwapbe info = (NearbyDetailSwapbe) SwapbeAdapter.getItem(position - 1);
					openDetail(info.getPkid(), ExchangeSwapActivity.class);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_detail_swapappre_swapbe_tv:
			//切换到待交换
			if (isSwaping) {
				// Each tab only reacts when the other tab is active, so tapping the current tab
				// does not reload it.
				SwapbeList();
			}
			break;
		case R.id.nearby_detail_swapappre_swaping_tv:
			//切换到交换中
			if (!isSwaping) {
				SwapingList();
			}
			break;
		default:
			break;
		}
	}

	private void openDetail(String pkid,Class claz) {
		Intent intent = new Intent();
		intent.setClass(NearbyDetailSwapappreActivity.this, claz);
		intent.putExtra("pkid", pkid);
		startActivity(intent);
	}
	
	/**
	 * 显示交换中的商品
	 */
	private void SwapingList() {
		tv_swapbe.setTextColor(getResources().getColor(R.color.common_tone));
		tv_swapbe.setBackgroundResource(android.R.color.transparent);
		tv_swaping.setTextColor(getResources().getColor(android.R.color.white));
		tv_swaping.setBackgroundResource(R.drawable.common_tone_top_menu_right);
		// Resets paging and clears the adapter of the tab being left. Coming back to that tab
		// later starts empty and reloads from page 1.
		isSwaping = true;
		pageIndex = 1;
		lv_swapappre_swapbe.setMode(PullToRefreshBase.Mode.BOTH);
		SwapbeAdapter.clear();
		SwapbeAdapter.notifyDataSetChanged();
		new Thread(LoadData).start();
	}

	/**
	 * 显示待交换的商品
	 */
	private void SwapbeList() {
		tv_swapbe.setBackgroundResource(R.drawable.common_tone_top_menu_left);
		tv_swapbe.setTextColor(getResources().getColor(android.R.color.white));
		tv_swaping.setTextColor(getResources().getColor(R.color.common_tone));
		tv_swaping.setBackgroundResource(android.R.color.transparent);
		isSwaping = false;
		pageIndex = 1;
		lv_swapappre_swapbe.setMode(PullToRefreshBase.Mode.BOTH);
		SwapingAdapter.clear();
		SwapingAdapter.notifyDataSetChanged();
		new Thread(LoadData).start();
	}

	/**
	 * 加载待交换的商品
	 */
	protected void SwapbeData() {
		try {
			if (!NetWorkHelper.isNetworkAvailable(NearbyDetailSwapappreActivity.this)) {
				handler.sendEmptyMessage(1000);
			} else {
				list_swapbe = nData.getSwapbeData("", pageIndex, pageSize,uid);
				if (list_swapbe != null && list_swapbe.size() > 0) {
					// arg1 0 marks this page as 待交换. Example: 10 items move pageIndex from 1 to 2,
					// while 7 items post 1100 and keep the index.
					handler.sendMessage(handler.obtainMessage(7000, 0, 0));
					if (list_swapbe.size()<pageSize) {
						handler.sendEmptyMessage(1100);
					}else{
						pageIndex++;
					}
				} else {
					handler.sendEmptyMessage(7001);
				}
			}
		} catch (Exception e) {
			Log.v("待交换列表", e.toString());
			handler.sendEmptyMessage(7001);
		}
	}

	/**
	 * 加载交换中的商品
	 */
	protected void SwapingData() {
		try {
			if (!NetWorkHelper.isNetworkAvailable(NearbyDetailSwapappreActivity.this)) {
				handler.sendEmptyMessage(1000);
			} else {
				list_swaping = nData.getSwapingData("", pageIndex, pageSize,uid);
				if (list_swaping != null && list_swaping.size() > 0) {
					// arg1 1 marks this page as 交换中; paging works as in SwapbeData.
					handler.sendMessage(handler.obtainMessage(7000, 1, 0));
					if (list_swaping.size()<pageSize) {
						handler.sendEmptyMessage(1100);
					}else{
						pageIndex++;
					}
				} else {
					handler.sendEmptyMessage(7001);
				}
			}
		} catch (Exception e) {
			Log.v("交换中列表", e.toString());
			handler.sendEmptyMessage(7001);
		}
	}
	
	/**
	 * 加载数据线程
	 */
	Runnable LoadData = new Runnable() {
		// The list is chosen by isSwaping at run time, not when the thread was created.
		public void run() {
			if (isSwaping) {
				SwapingData();
			}else{
				SwapbeData();
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			// The current mode is the direction of this pull. A pull from the top reloads from
			// page 1, and a pull from the end loads the next page.
			if (lv_swapappre_swapbe.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				refresh();
			} else {
				loadMore();
			}
		} else {
			// A pull during a running load is ended at once without loading anything.
			lv_swapappre_swapbe.onRefreshComplete();
		}
	}
	/**
	 * 刷新
	 */
	private void refresh() {
		// Only the active tab's adapter is cleared before page 1 is fetched again.
		pageIndex = 1;
		if (isSwaping) {
			SwapingAdapter.clear();
			SwapingAdapter.notifyDataSetChanged();
		}else{
			SwapbeAdapter.clear();
			SwapbeAdapter.notifyDataSetChanged();
		}
		lv_swapappre_swapbe.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(LoadData).start();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Uses pageIndex as already advanced by the last full page, so the next unseen page is
		// fetched.
		new Thread(LoadData).start();
	}
}
