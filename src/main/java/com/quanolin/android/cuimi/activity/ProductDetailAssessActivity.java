/*
 * Shows a product's reviews in a pull-to-refresh list, loaded one page at a time on a background
 * thread, with an icon that leads to the cart or to login. onCreate reads the product ID and calls
 * refresh, which empties the adapter and starts the worker for page one. After that, a pull from
 * the top reloads and a pull from the bottom fetches the next page. The worker stores each page in
 * the shared list field and posts a code to the handler, which appends the rows and ends the
 * refresh on the main thread. The body stays hidden behind a loading view until a page with rows
 * arrives.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductDetailNevaluationAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ProductEvaluation;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * @description 商品详细评价
 * @category ProductDetailAssessActivity 商品详细评价
 */
public class ProductDetailAssessActivity extends CommonActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	/**
	 * Replaced by the PRODUCT_ID extra in onCreate before the first load.
	 */
	private String productId = "0";// 商品ID
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<ProductEvaluation> list;
	/**
	 * onRefresh sets this before it starts a load, and the handler clears it when the load ends,
	 * so a pull made during a load is ended at once.
	 */
	private boolean isRefreshing = false;
	private PullToRefreshListView lv_Nevaluation;
	private ProductDetailNevaluationAdapter adapter_Nevaluation;
	private ProductData pData;
	private LinearLayout ll_body, ll_loading;
	private ImageView iv_assess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_assess);
		productId = getIntent().getStringExtra("PRODUCT_ID");
		pData = new ProductData(ProductDetailAssessActivity.this);
		initButton();
		refresh();
	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {
		ll_body = (LinearLayout) findViewById(R.id.product_detail_assess_body_ll);
		ll_loading = (LinearLayout) findViewById(R.id.product_detail_assess_loading_ll);
		iv_assess = (ImageView) findViewById(R.id.product_detail_assess_iv);
		// 下拉加载更多
		lv_Nevaluation = (PullToRefreshListView) findViewById(R.id.product_detail_assess_lv);
		// The arguments (false, true) select only the bottom loading layout, so these labels apply
		// to the pull-up footer.
		lv_Nevaluation.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");// 刚下拉时显示的提示
		lv_Nevaluation.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载数据中");// 刷新时显示的提示
		lv_Nevaluation.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"上拉加载更多数据");// 下拉到底部时显示的提示
		lv_Nevaluation.setMode(PullToRefreshBase.Mode.BOTH);

		adapter_Nevaluation = new ProductDetailNevaluationAdapter(
				ProductDetailAssessActivity.this);
		lv_Nevaluation.setAdapter(adapter_Nevaluation);
		lv_Nevaluation.setOnRefreshListener(this);
		iv_assess.setOnClickListener(this);
	}

	/**
	 * 处理商品评价列表的加载结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1100:// 没有更多
				// For a short page this arrives after 4002, so the last rows are shown before
				// pull-up is turned off; refresh sets the mode back to BOTH.
				lv_Nevaluation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只支持下拉
				break;
			case 4002:// 获取商品评价成功
				adapter_Nevaluation.addSubList(list);
				isRefreshing = false;
				adapter_Nevaluation.notifyDataSetChanged();
				lv_Nevaluation.onRefreshComplete();
				// Only a page with rows reveals the body. 4003 and 1000 leave the loading view as
				// it is.
				ll_body.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				break;
			case 4003:// 获取商品评价失败
				isRefreshing = false;
				lv_Nevaluation.onRefreshComplete();
				break;
			case 1000:// 无网络
				isRefreshing = false;
				lv_Nevaluation.onRefreshComplete();
				break;
			}
		}
	};

	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			// 刷新加载数据
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailAssessActivity.this)) {
					handler.sendEmptyMessage(1000);
					return;
				}
				list = pData.getNevaluation(productId, pageIndex,
						pageSize);
				if (list == null || list.size() <= 0) {
					handler.sendEmptyMessage(4003);
					return;
				}
				handler.sendEmptyMessage(4002);
				// 最后一页
				if (list.size() < pageSize) {
					handler.sendEmptyMessage(1100);
				} else {
					pageIndex++; // 页面数加1，此页面已加载完毕
				}
			} catch (Exception e) {
				Log.v("商品评价列表", e.toString());
				// Any exception from the fetch is logged and handled the same way as an empty
				// result.
				handler.sendEmptyMessage(4003);
			}
		}
	};

	/**
	 * 刷 新
	 */
	private void refresh() {
		// Starts again from page one and empties the adapter so the reload does not append to the
		// old rows.
		pageIndex = 1;
		adapter_Nevaluation.clear();
		adapter_Nevaluation.notifyDataSetChanged();
		lv_Nevaluation.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(loadData).start();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		new Thread(loadData).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!isRefreshing) {
			isRefreshing = true;
			// PULL_FROM_START means the top was pulled; any other mode here is a pull from the
			// bottom.
			if (lv_Nevaluation.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				refresh();
			} else {
				loadMore();
			}
		} else {
			// A pull made while a load is running is closed right away and starts no second load.
			lv_Nevaluation.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_detail_assess_iv:
			// A non-empty token counts as logged in and opens the cart; otherwise the login screen
			// opens.
			if (!TextUtils.isEmpty(GlobalParams.TOKEN)) {
				openNewActivity(MyShoppingCarActivity.class);
			} else {
				openNewActivity(MyLoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
}
