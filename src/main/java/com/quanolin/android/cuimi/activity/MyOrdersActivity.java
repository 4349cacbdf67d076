/*
 * Lists the user's orders filtered by one of five top tabs. LoadData runs on a plain thread and
 * fetches md.getOrderListType(Status_Value) into the shared list field. It then posts a code to
 * handler, which updates the ListView and dismisses the loading popup on the UI thread. A tab
 * click changes Status_Value, and TopMenuStatus reloads only when the status changed. A RESULT_OK
 * return from an order's detail screen reloads the current tab.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyOrderAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class MyOrdersActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the detail screen; onActivityResult reloads only for this code.
	 */
	public static final int REQUSET_DETAIL = 0X1;

	/**
	 * Status_Value is the tapped tab, from 0 (all) to 4 in tab order. Status_Restrictions is the
	 * status last loaded. Both start at 0, matching the first load from onCreate.
	 */
	private int Status_Value = 0;
	private int Status_Restrictions = 0;

	private LinearLayout ll_alls;// 全部订单布局
	private LinearLayout ll_bepay;// 待付款布局
	private LinearLayout ll_bedelivery;// 待发货
	private LinearLayout ll_bereceive;// 待收货
	private LinearLayout ll_beassess;// 待评价
	private ListView lv_order;
	private PopupWindowUtil pu;
	private PopupWindow pw_load;

	private MyData md;
	private MyOrderAdapter mAdapter;
	private List<OrderListType> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_my_order);

		md = new MyData(MyOrdersActivity.this);
		pu = new PopupWindowUtil(MyOrdersActivity.this);
		pw_load = pu.loading();
		// handler is a field initializer, so it already exists when the adapter is built here.
		mAdapter = new MyOrderAdapter(MyOrdersActivity.this, handler);

		initButton();

		// The first load does not open the popup; reloads from tab changes or code 8010 open it
		// first.
		new Thread(LoadData).start();
	}

	/**
	 * Codes: 8010 reloads with the popup, 12000 means rows arrived, 12001 means empty or failed,
	 * 1000 means no network and is handled as 12001. All three dismiss the popup.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8010:
					pu.OpenNewPopWindow(pw_load, ll_alls);
					new Thread(LoadData).start();
					break;
				case 12000:
					lv_order.setVisibility(View.VISIBLE);
					// addSubList replaces the adapter's rows, so a reload does not repeat them.
					mAdapter.addSubList(list);
					mAdapter.notifyDataSetChanged();
					pu.DismissPopWindow(pw_load);
					break;
				case 1000://无网络
				case 12001:
					// The list is hidden rather than cleared, so on an empty reload the adapter's
					// old rows stay in it, out of view.
					lv_order.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
					pu.DismissPopWindow(pw_load);
					break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable LoadData = new Runnable() {
		@Override
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(MyOrdersActivity.this)) {
					// 如果网络不可用检无网络访问
					handler.sendEmptyMessage(1000);
				} else {
					// The list field is written on the worker thread and read in handler only
					// after the message is posted.
					list = md.getOrderListType(Status_Value);

					// A null list and an empty list both give 12001.
					if (list != null && list.size() > 0) {
						handler.sendEmptyMessage(12000);
					} else {
						handler.sendEmptyMessage(12001);
					}
				}
			} catch (Exception e) {
				Log.v("订单信息", e.toString());
				handler.sendEmptyMessage(12001);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUSET_DETAIL:
				// Reloads with the unchanged Status_Value only when the detail screen reports
				// RESULT_OK.
				if (resultCode == RESULT_OK) {
					handler.sendEmptyMessage(8010);
				}
				break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initButton() {
		ll_alls = (LinearLayout) findViewById(R.id.my_order_body_topmenu_alls_ll);
		ll_bepay = (LinearLayout) findViewById(R.id.my_order_body_topmenu_bepay_ll);
		ll_bedelivery = (LinearLayout) findViewById(R.id.my_order_body_topmenu_bedelivery_ll);
		ll_bereceive = (LinearLayout) findViewById(R.id.my_order_body_topmenu_bereceive_ll);
		ll_beassess = (LinearLayout) findViewById(R.id.my_order_body_topmenu_beassess_ll);
		lv_order = (ListView) findViewById(R.id.my_order_lv);

		lv_order.setAdapter(mAdapter);

		lv_order.setOnItemClickListener(this);

		ll_alls.setOnClickListener(this);
		ll_bepay.setOnClickListener(this);
		ll_bedelivery.setOnClickListener(this);
		ll_bereceive.setOnClickListener(this);
		ll_beassess.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_order_body_topmenu_alls_ll:
				Status_Value = 0;
				TopMenuStatus();
				break;
			case R.id.my_order_body_topmenu_bepay_ll:
				Status_Value = 1;
				TopMenuStatus();
				break;
			case R.id.my_order_body_topmenu_bedelivery_ll:
				Status_Value = 2;
				TopMenuStatus();
				break;
			case R.id.my_order_body_topmenu_bereceive_ll:
				Status_Value = 3;
				TopMenuStatus();
				break;
			case R.id.my_order_body_topmenu_beassess_ll:
				Status_Value = 4;
				TopMenuStatus();
				break;
		}
	}

	/**
	 * 头部切换事件
	 */
	private void TopMenuStatus() {
		// Tapping the tab already loaded does nothing; with status 2 loaded, tapping tab 2 again
		// starts no fetch.
		if (Status_Value != Status_Restrictions) {
			Status_Restrictions = Status_Value;

			// The selected tab gets the underline drawable; 0 removes the background from the
			// others.
			ll_alls.setBackgroundResource(Status_Value == 0 ? R.drawable.mdlcmmn_topmenu_line_bot_tone : 0);
			ll_bepay.setBackgroundResource(Status_Value == 1 ? R.drawable.mdlcmmn_topmenu_line_bot_tone : 0);
			ll_bedelivery.setBackgroundResource(Status_Value == 2 ? R.drawable.mdlcmmn_topmenu_line_bot_tone : 0);
			ll_bereceive.setBackgroundResource(Status_Value == 3 ? R.drawable.mdlcmmn_topmenu_line_bot_tone : 0);
			ll_beassess.setBackgroundResource(Status_Value == 4 ? R.drawable.mdlcmmn_topmenu_line_bot_tone : 0);

			// The old tab's rows are cleared before the fetch, so they are not shown while
			// loading.
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			
			pu.OpenNewPopWindow(pw_load, ll_alls);

			new Thread(LoadData).start();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		Intent mintent = new Intent(MyOrdersActivity.this, MyOrderDetailActivity.class);
		// position indexes the adapter's own list, the rows on screen, not the activity's list
		// field.
		mintent.putExtra("pkid", mAdapter.list.get(position).getPkid());
		startActivityForResult(mintent, REQUSET_DETAIL);

	}
}
