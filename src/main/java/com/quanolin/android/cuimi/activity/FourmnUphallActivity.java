package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.FourmnUphallListAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnUphall;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * Ranking screen with two tabs. Both tabs call getIntegralList and differ only by the type code
 * ("1" or "2"), loading pageSize rows per page.
 */
public class FourmnUphallActivity extends CommonActivity implements OnClickListener {

	private PullToRefreshListView lv_fourmn_uphall;// 列表
	private FourmnUphallListAdapter adapter_fourmn_uphall;// 适配器
	private FourmnData fData;// 获取接口对象

	private TextView tv_integral, tv_consume;
	private String integral_stype = "1";// 积分1，消费2
	private String consume_stype = "2";

	/**
	 * Set true when a pull or refresh starts and cleared by handler on 3000, 3001 or 1000. A
	 * second pull while it is true only ends the refresh animation and loads nothing.
	 */
	private Boolean isRefreshing = false;// 判断是否在上拉刷新或下拉刷新，防止因为数据过长二加载数据等待中重复提取数据
	private Boolean isintegral = true;

	List<FourmnUphall> list = null;// 排行列表

	private int pageIndex = 1;// 分页数
	private int pageSize = 10;// 每页记录数
	// The latest load's thread. The rows of a load that a tab switch replaced are dropped.
	private Thread loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_index_uphall_conscharts);

		inButton();// 初始化组件
		fData = new FourmnData(this);
		refresh();
	}

	private void inButton() {
		tv_integral = (TextView) findViewById(R.id.fourmn_index_uphall_integralcharts);
		tv_integral.setOnClickListener(this);

		tv_consume = (TextView) findViewById(R.id.fourmn_index_uphall_consumercharts);
		tv_consume.setOnClickListener(this);

		lv_fourmn_uphall = (PullToRefreshListView) findViewById(R.id.fourm_uphall_list_lv);
		lv_fourmn_uphall.getLoadingLayoutProxy(false, true).setPullLabel(
				"下拉更新");
		lv_fourmn_uphall.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载数据中");
		lv_fourmn_uphall.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"上拉加载更多数据");
		// BOTH allows pull-down to reload and pull-up to fetch the next page. Message 1100 narrows
		// this to PULL_FROM_START after a short last page.
		lv_fourmn_uphall.setMode(Mode.BOTH);
		lv_fourmn_uphall
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 判断是否在上拉刷新中或下拉刷新中
						if (!isRefreshing) {
							isRefreshing = true;
							// A visible header means the user pulled from the top, so reload from
							// page 1. Otherwise the footer is showing, so append the next page.
							if (lv_fourmn_uphall.getCurrentMode() == Mode.PULL_FROM_START) {
								refresh();
							} else {
								loadMore();
							}
						} else {
							lv_fourmn_uphall.onRefreshComplete();
						}
					}
				});
		adapter_fourmn_uphall = new FourmnUphallListAdapter(this);
		lv_fourmn_uphall.setAdapter(adapter_fourmn_uphall);

		lv_fourmn_uphall
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Offset by one so that position 1 maps to the first adapter row, which
						// assumes one header row ahead of the data.
						openNewActivity(adapter_fourmn_uphall.flist.get(
								position - 1).getPkid());
					}
				});
	}

	// 按钮监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 消费排行
		case R.id.fourmn_index_uphall_consumercharts:
			tv_integral.setTextColor(getResources().getColor(
					R.color.common_tone));
			tv_integral.setBackgroundResource(android.R.color.transparent);
			tv_consume.setTextColor(getResources()
					.getColor(android.R.color.white));
			tv_consume
					.setBackgroundResource(R.drawable.common_tone_top_menu_right);

			isintegral = false;
			refresh();

			break;
		// 积分排行
		case R.id.fourmn_index_uphall_integralcharts:

			tv_integral
					.setBackgroundResource(R.drawable.common_tone_top_menu_left);
			tv_integral.setTextColor(getResources().getColor(
					android.R.color.white));
			tv_consume.setTextColor(getResources().getColor(R.color.common_tone));
			tv_consume.setBackgroundResource(android.R.color.transparent);

			isintegral = true;
			refresh();

			break;
		}
	}

	/**
	 * 下拉刷新重载数据
	 */
	private void refresh() {
		// Resetting the page and clearing rows keeps the two rankings from mixing after a tab
		// switch. Mode is set back to BOTH in case 1100 had turned off pull-up. A load still running
		// for the other tab becomes stale, and a pull waits for this one.
		isRefreshing = true;
		pageIndex = 1;
		adapter_fourmn_uphall.clear();
		adapter_fourmn_uphall.notifyDataSetChanged();
		lv_fourmn_uphall.setMode(Mode.BOTH);
		(loader = new Thread(loadData)).start();
	}

	/**
	 * LoadMore加载更多
	 */
	private void loadMore() {
		(loader = new Thread(loadData)).start();
	}

	/**
	 * Runs on a worker thread and reads isintegral and pageIndex at run time. The rows reach the
	 * adapter through the handler, on the UI thread, with the load thread's id in arg1.
	 */
	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			try {
				// Each load keeps its own thread id and rows, so a load for the other tab can't swap them.
				int no = (int) Thread.currentThread().getId();
				List<FourmnUphall> list;
				// 网络状态判断--加载数据
				if (NetWorkHelper.isNetworkAvailable(FourmnUphallActivity.this)) {
					if (isintegral) {
						list = fData.getIntegralList(integral_stype, pageSize,
								pageIndex);
					} else {
						list = fData.getIntegralList(consume_stype, pageSize,
								pageIndex);
					}

					if (list == null) {
						// 加载数据失败
						handler.sendMessage(handler.obtainMessage(3001, no, 0));
					} else {
						// 成功加载排行数据
						handler.sendMessage(handler.obtainMessage(3000, no, 0, list));
					}

					// A page with fewer rows than pageSize (e.g. 7 of 10) is the last one, so
					// pull-up is turned off. A full page advances pageIndex so the next loadMore
					// asks for page 2, 3 and so on.
					if (list.size() < pageSize) {
						handler.sendMessage(handler.obtainMessage(1100, no, 0));
					} else if (Thread.currentThread() == loader) {
						pageIndex++;
					}
				} else {
					// 网络不可用
					handler.sendEmptyMessage(1000);
				}

			} catch (Exception e) {
				Log.v("排行列表", e.toString());
			}
		}
	};

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				/**
				 * 成功加载显示数据
				 */
				case 3000:
					if (msg.arg1 != loader.getId()) break;
					isRefreshing = false;
					adapter_fourmn_uphall.addSubList((List<FourmnUphall>) msg.obj);
					adapter_fourmn_uphall.notifyDataSetChanged();
					lv_fourmn_uphall.onRefreshComplete();
					break;
				/**
				 * 加载数据失败
				 */
				case 3001:
					if (msg.arg1 != loader.getId()) break;
					isRefreshing = false;
					lv_fourmn_uphall.onRefreshComplete();
					break;
				/**
				 * 网络不可用
				 */
				case 1000:
					isRefreshing = false;
					lv_fourmn_uphall.onRefreshComplete();
					break;
				/**
				 * 底部显示没有更多数据
				 */
				case 1100:
					if (msg.arg1 != loader.getId()) break;
					lv_fourmn_uphall.setMode(Mode.PULL_FROM_START);
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		}
	};

	private void openNewActivity(String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("CLASS_ID", uid);
		Intent intent = new Intent();
		intent.setClass(this, NearbyDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
