/*
 * Shows a user's orders as list rows, each with its number, status, nested item list, item count
 * and total price, plus one action bar picked by comparing the status text. Every action button in
 * every row reports to this adapter's single onClick, which reads the row position back from the
 * button's tag and branches on the view id. Delete and cancel first open a confirmation popup or a
 * reason popup. Remind, confirm-receipt, delete and cancel then call MyData on a new thread and
 * post a result code to the inner handler, which shows a toast or forwards 8010 to the caller's
 * MyHandler. Payment goes directly to QuickPay, and review starts MyOrderAssessordActivity for a
 * result.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyOrderAssessordActivity;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.model.Orders;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.cuimi.view.MyListView;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so one listener instance serves every action button of every row; the
 * clicked view's id and tag carry all the context it needs.
 */
public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity act;
	private PopupWindowUtil pu;
	/**
	 * Loading popup built once in the constructor; onClick opens it before the remind and
	 * confirm-receipt requests, and every case in handler dismisses it.
	 */
	private PopupWindow pw_load;
	/**
	 * Caller's handler: it receives 8010 after a successful cancel, confirm or delete, and
	 * QuickPay is constructed with it as well.
	 */
	private Handler MyHandler;
	private LayoutInflater mInflater = null;
	/**
	 * Shared across getView calls; after each bind it holds the holder of the row bound last.
	 */
	private ViewHolder holder = null;
	/**
	 * Button tags store indexes into this list, so the list must keep the same order between
	 * binding a row and running that row's action, or the action reaches a different order.
	 */
	public List<OrderListType> list;
	private MyData md;
	private QuickPay quickPay;

	public MyOrderAdapter(Activity act, Handler MyHandler) {
		this.act = act;
		pu = new PopupWindowUtil(act);
		pw_load = pu.loading();
		this.MyHandler = MyHandler;
		this.mInflater = act.getLayoutInflater();
		list = new ArrayList<OrderListType>();
		md = new MyData(act);
		this.quickPay = new QuickPay(act, MyHandler);
	}

	/**
	 * Replaces the rows with subList instead of appending, and does not notify the adapter, so the
	 * caller chooses when to refresh.
	 */
	public void addSubList(List<OrderListType> subList) {
		clear();
		list.addAll(subList);
	}

	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the orders
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given; the holder is stored as the
		// view's tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mdl_my_order_body_main_ordoff, null);
			holder = new ViewHolder();
			holder.tv_sordernumber = (TextView) convertView.findViewById(R.id.my_order_body_sordernumber_tv);
			holder.tv_nstatus = (TextView) convertView.findViewById(R.id.my_order_body_nstatus_tv);
			holder.lv_orders = (MyListView) convertView.findViewById(R.id.my_order_orders_lv);
			holder.tv_ntotalnumber = (TextView) convertView.findViewById(R.id.my_order_body_ntotalnumber_tv);
			holder.tv_ntotalproductprice = (TextView) convertView.findViewById(R.id.my_order_body_ntotalproductprice_tv);
			holder.ll_ordoff = (LinearLayout) convertView.findViewById(R.id.my_order_ordoff_ll);
			holder.ll_ordbepay = (LinearLayout) convertView.findViewById(R.id.my_order_ordbepay_ll);
			holder.ll_ordbedelivery = (LinearLayout) convertView.findViewById(R.id.my_order_ordbedelivery_ll);
			holder.ll_ordbereceive = (LinearLayout) convertView.findViewById(R.id.my_order_ordbereceive_ll);
			holder.ll_ordbeassess = (LinearLayout) convertView.findViewById(R.id.my_order_ordbeassess_ll);
			holder.tv_ordoff_delete = (TextView) convertView.findViewById(R.id.my_order_ordoff_delete_tv);
			holder.tv_ordbepay_cancel = (TextView) convertView.findViewById(R.id.my_order_ordbepay_cancel_tv);
			holder.tv_ordbepay_payment = (TextView) convertView.findViewById(R.id.my_order_ordbepay_payment_tv);
			holder.tv_ordbedelivery_remind = (TextView) convertView.findViewById(R.id.my_order_ordbedelivery_remind_tv);
			holder.tv_ordbereceive_income = (TextView) convertView.findViewById(R.id.my_order_ordbereceive_income_tv);
			holder.tv_ordbeassess_delete = (TextView) convertView.findViewById(R.id.my_order_ordbeassess_delete_tv);
			holder.tv_ordbeassess_appraisal = (TextView) convertView.findViewById(R.id.my_order_ordbeassess_appraisal_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListType ol = list.get(position);
		holder.tv_sordernumber.setText(ol.getSorder_number());
		holder.tv_nstatus.setText(ol.getNstatus_id());
		// A new inner adapter is set on every bind, recycled rows included, so the nested list
		// always shows this row's items rather than those of the row the view last showed.
		holder.lv_orders.setAdapter(new MyInternalOrdersAdapter(act, ol
				.getOrders()));
		holder.tv_ntotalnumber.setText("共" + ol.getNtotal_number() + "件商品");
		holder.tv_ntotalproductprice.setText("¥" + ol.getNtotal_product_price());
		// The five status strings are distinct, so at most one bar is visible: the delete bar for
		// two statuses and one bar each for the other three; any other status text hides all five.
		holder.ll_ordoff.setVisibility(ol.getNstatus_id().equals("已取消")
				|| ol.getNstatus_id().equals("已完成") ? View.VISIBLE : View.GONE);
		holder.ll_ordbepay.setVisibility(ol.getNstatus_id().equals("待付款") ? View.VISIBLE
				: View.GONE);
		holder.ll_ordbedelivery.setVisibility(ol.getNstatus_id().equals(
				"待发货") ? View.VISIBLE : View.GONE);
		holder.ll_ordbereceive.setVisibility(ol.getNstatus_id().equals("待收货") ? View.VISIBLE
				: View.GONE);
		holder.ll_ordbeassess.setVisibility(ol.getNstatus_id().equals("待评价") ? View.VISIBLE
				: View.GONE);
		// Positions are set on every bind because a recycled view moves to a new position; onClick
		// unboxes this Integer tag to find the order.
		holder.tv_ordoff_delete.setTag(position);
		holder.tv_ordoff_delete.setOnClickListener(this);
		holder.tv_ordbepay_cancel.setTag(position);
		holder.tv_ordbepay_cancel.setOnClickListener(this);
		holder.tv_ordbepay_payment.setTag(position);
		holder.tv_ordbepay_payment.setOnClickListener(this);
		holder.tv_ordbedelivery_remind.setTag(position);
		holder.tv_ordbedelivery_remind.setOnClickListener(this);
		holder.tv_ordbereceive_income.setTag(position);
		holder.tv_ordbereceive_income.setOnClickListener(this);
		holder.tv_ordbeassess_delete.setTag(position);
		holder.tv_ordbeassess_delete.setOnClickListener(this);
		holder.tv_ordbeassess_appraisal.setTag(position);
		holder.tv_ordbeassess_appraisal.setOnClickListener(this);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_sordernumber;
		TextView tv_nstatus;
		MyListView lv_orders;
		TextView tv_ntotalnumber;
		TextView tv_ntotalproductprice;
		LinearLayout ll_ordoff;
		LinearLayout ll_ordbepay;
		LinearLayout ll_ordbedelivery;
		LinearLayout ll_ordbereceive;
		LinearLayout ll_ordbeassess;
		TextView tv_ordoff_delete;
		TextView tv_ordbepay_cancel;
		TextView tv_ordbepay_payment;
		TextView tv_ordbedelivery_remind;
		TextView tv_ordbereceive_income;
		TextView tv_ordbeassess_delete;
		TextView tv_ordbeassess_appraisal;
	}

	private View v_isdo;
	private PopupWindow pw_isdo;

	/**
	 * Builds a new yes/no popup for the order at position and stores it in pw_isdo, so the caller
	 * has to open pw_isdo right after, as onClick does. Confirm closes it and starts
	 * OrderDeleteMethod; cancel only closes it.
	 */
	private void PwIsdo(final int position) {
		v_isdo = mInflater.inflate(R.layout.mdl_my_order_pw_isdo, null);
		pw_isdo = new PopupWindow(v_isdo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_isdo.setFocusable(true);
		Button bt_determine = (Button) v_isdo
				.findViewById(R.id.shopcart_pw_editnums_determine_bt);
		Button bt_cancel = (Button) v_isdo
				.findViewById(R.id.shopcart_pw_editnums_cancel_bt);
		bt_determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pu.DismissPopWindow(pw_isdo);
				OrderDeleteMethod(position);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pu.DismissPopWindow(pw_isdo);
			}
		});
	}

	private View v_cancelord;
	private PopupWindow pw_cancelord;
	/**
	 * Cancel reason sent with CancelOrder: 1 to 5 from the reason checkboxes, 0 after the close
	 * icon. It is written on the UI thread and read later by the cancel worker thread.
	 */
	private int stype = 0;

	/**
	 * Each of the five checkboxes works as a one-tap choice: it writes its reason number to stype,
	 * closes the popup and starts the cancel for position. Tapping the third box, for example,
	 * sends stype 3. stype is written before OrdbepayCancelMethod starts, so the worker reads the
	 * chosen reason.
	 */
	private void PwCancelord(final int position) {
		v_cancelord = mInflater.inflate(R.layout.mdl_my_order_pw_cancelord,
				null);
		pw_cancelord = new PopupWindow(v_cancelord, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_cancelord.setFocusable(true);
		ImageView iv_close = (ImageView) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_close_iv);
		CheckBox cb_one = (CheckBox) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_groundsone_cb);
		CheckBox cb_two = (CheckBox) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_groundstwo_cb);
		CheckBox cb_three = (CheckBox) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_groundsthree_cb);
		CheckBox cb_four = (CheckBox) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_groundfour_cb);
		CheckBox cb_five = (CheckBox) v_cancelord
				.findViewById(R.id.my_order_pw_cancelord_groundsfive_cb);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 0;
				pu.DismissPopWindow(pw_cancelord);

			}
		});
		cb_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 1;
				pu.DismissPopWindow(pw_cancelord);
				OrdbepayCancelMethod(position);
			}
		});
		cb_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 2;
				pu.DismissPopWindow(pw_cancelord);
				OrdbepayCancelMethod(position);
			}
		});
		cb_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 3;
				pu.DismissPopWindow(pw_cancelord);
				OrdbepayCancelMethod(position);
			}
		});
		cb_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 4;
				pu.DismissPopWindow(pw_cancelord);
				OrdbepayCancelMethod(position);
			}
		});
		cb_five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stype = 5;
				pu.DismissPopWindow(pw_cancelord);
				OrdbepayCancelMethod(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_ordoff_delete_tv:
			PwIsdo(((Integer) v.getTag()).intValue());
			pu.OpenNewPopWindow(pw_isdo, v);
			break;
		case R.id.my_order_ordbepay_cancel_tv:
			PwCancelord(((Integer) v.getTag()).intValue());
			pu.OpenNewPopWindow(pw_cancelord, v);
			break;
		case R.id.my_order_ordbepay_payment_tv:
			OrdbepayPaymentMethod(((Integer) v.getTag())
					.intValue());
			break;
		case R.id.my_order_ordbedelivery_remind_tv:
			pu.OpenNewPopWindow(pw_load, v);
			OrdbedeliveryRemindMethod(((Integer) v.getTag())
					.intValue());
			break;
		case R.id.my_order_ordbereceive_income_tv:
			pu.OpenNewPopWindow(pw_load, v);
			OrdbereceiveIncomeMethod(((Integer) v.getTag())
					.intValue());
			break;
		case R.id.my_order_ordbeassess_delete_tv:
			PwIsdo(((Integer) v.getTag()).intValue());
			pu.OpenNewPopWindow(pw_isdo, v);
			break;
		case R.id.my_order_ordbeassess_appraisal_tv:
			OrdbeassessAppraisalMethod(((Integer) v.getTag())
					.intValue());
			break;
		}
	}

	/**
	 * 删除订单
	 * 
	 * @param position
	 */
	private void OrderDeleteMethod(final int position) {
		// The network call runs off the UI thread and reports back only through handler: 1000 for
		// no network, 12008 when DelOrder returns true, and 12009 when it returns false or
		// anything in the block throws.
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						// The list is read on the worker thread when it runs, so position selects
						// whatever order the list holds at that moment.
						if (md.DelOrder(list.get(position).getPkid())) {
							handler.sendEmptyMessage(12008);
						} else {
							handler.sendEmptyMessage(12009);
						}
					}
				} catch (Exception e) {
					Log.v("删除订单", e.toString());
					handler.sendEmptyMessage(12009);
				}
			}
		}.start();
	}

	/**
	 * Request code used when starting the review activity; the result is delivered to act, not to
	 * this adapter.
	 */
	private static final int REQUSET_DETAIL = 1;

	/**
	 * Follows the delete pattern with codes 12004 and 12005. stype is read when CancelOrder runs,
	 * so it carries the reason the checkbox set just before.
	 */
	private void OrdbepayCancelMethod(final int position) {
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (md.CancelOrder(stype, list.get(position).getPkid())) {
							handler.sendEmptyMessage(12004);
						} else {
							handler.sendEmptyMessage(12005);
						}
					}
				} catch (Exception e) {
					Log.v("取消订单", e.toString());
					handler.sendEmptyMessage(12005);
				}
			}
		}.start();
	}

	/**
	 * Joins the product ids and names of the order's items into comma-separated strings and passes
	 * them, with the order number and total price, to QuickPay. For items with ids 11 and 12, the
	 * loop builds "11,12," and the substring removes the final comma to give "11,12". The order
	 * needs at least one item, because that step always removes the last character.
	 */
	private void OrdbepayPaymentMethod(int position) {
		OrderListType ol = list.get(position);
		String productscode = "";
		String productstitle = "";
		for (int i = 0; i < ol.getOrders().size(); i++) {
			productscode += ol.getOrders().get(i).getSproduct_id() + ",";
			productstitle += ol.getOrders().get(i).getSproduct_name() + ",";
		}
		productscode = productscode.substring(0, productscode.length() - 1);
		productstitle = productstitle.substring(0, productstitle.length() - 1);
		quickPay.pay(ol.getSorder_number(), productstitle, productscode, ol.getNtotal_product_price(),
				"http://shop.example/notify/Alipay_Notify.aspx", false);
	}

	/**
	 * 发货提醒
	 * 
	 * @param position
	 */
	private void OrdbedeliveryRemindMethod(final int position) {
		// Uses codes 12002 and 12003; unlike the other requests, success also ends in a toast
		// instead of a message to MyHandler.
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (md.RemindOrder(list.get(position).getPkid())) {
							handler.sendEmptyMessage(12002);
						} else {
							handler.sendEmptyMessage(12003);
						}

					}
				} catch (Exception e) {
					Log.v("发货提醒", e.toString());
					handler.sendEmptyMessage(12003);
				}
			}
		}.start();
	}

	/**
	 * 确认收货
	 * 
	 * @param position
	 */
	private void OrdbereceiveIncomeMethod(final int position) {
		// Sets the order's status to the same string that, once the list reloads, makes getView
		// show the delete bar; reports 12006 or 12007.
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (md.UpdateOrderType(list.get(position).getPkid(),
								"已完成")) {
							handler.sendEmptyMessage(12006);
						} else {
							handler.sendEmptyMessage(12007);
						}
					}
				} catch (Exception e) {
					Log.v("修改订单状态", e.toString());
					handler.sendEmptyMessage(12007);
				}
			}
		}.start();
	}

	/**
	 * 评价
	 * 
	 * @param position
	 */
	private void OrdbeassessAppraisalMethod(int position) {
		// Sends the order id and its items to the review screen. The cast requires getOrders to
		// return an ArrayList, because putParcelableArrayList accepts only that type.
		Intent intent = new Intent(act, MyOrderAssessordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderid", list.get(position).getPkid());
		bundle.putParcelableArrayList("order",
				(ArrayList<Orders>) list.get(position).getOrders());
		intent.putExtras(bundle);
		act.startActivityForResult(intent, REQUSET_DETAIL);
	}

	/**
	 * Success of cancel, confirm or delete forwards 8010 to MyHandler and shows no toast here.
	 * Failures, no network and both remind outcomes show a toast instead.
	 */
	Handler handler = new Handler() {
		// This Handler is bound to the looper of the thread that creates the adapter, so the
		// workers' views and toasts are handled there. Each known case dismisses pw_load first, so
		// the loading popup opened for remind or confirm-receipt closes whatever the outcome;
		// unknown codes just reach the base handleMessage.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// All four worker methods post 1000 when NetWorkHelper reports no network, before any
			// MyData call is made.
			case 1000:// 无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "网络连接失败");
				break;
			case 12002:// 发货提醒成功
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "提醒发货成功");
				break;
			case 12003:// 发货提醒失败
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "提醒发货失败");
				break;
			case 12004:// 取消订单成功
				pu.DismissPopWindow(pw_load);
				MyHandler.sendEmptyMessage(8010);
				break;
			case 12005:// 取消订单失败
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "取消订单失败");
				break;
			case 12006:// 确认收货成功
				pu.DismissPopWindow(pw_load);
				MyHandler.sendEmptyMessage(8010);
				break;
			case 12007:// 确认收货失败
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "确认收货失败");
				break;
			case 12008:// 删除订单成功
				pu.DismissPopWindow(pw_load);
				MyHandler.sendEmptyMessage(8010);
				break;
			case 12009:// 删除订单失败
				pu.DismissPopWindow(pw_load);
				T.showShort(act, "删除订单失败");
				break;

			}
			super.handleMessage(msg);
		}
	};
}
