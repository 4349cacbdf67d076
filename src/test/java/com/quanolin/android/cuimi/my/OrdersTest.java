/*
 * Robolectric tests of the order screens, run after logging in a seeded buyer whose orders have
 * fixed ids. Each test drives the list, detail or assess screen and checks the result on screen.
 * It also checks directly through MyData or ProductData, using order, which fetches one status
 * list and finds an order by id. In the tests' own checks, status 1 holds unpaid orders, 3 orders
 * awaiting receipt and 4 orders awaiting assessment, and 0 is used for the all-orders list. The
 * offline tests check that a failing action closes its popup and shows the network failure toast.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyOrderAssessordActivity;
import com.quanolin.android.cuimi.activity.MyOrderDetailActivity;
import com.quanolin.android.cuimi.activity.MyOrdersActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.adapter.MyOrderAdapter;
import com.quanolin.android.cuimi.adapter.MyOrderAssessordAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.model.ProductEvaluation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Orders of the My tab: orders by status with their actions, the order detail, assessing an order (seed orders of 李小梅). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() {
		Steps.start();
		Steps.login("13800000002", "123456");
	}

	/**
	 * Searches the adapter's backing list rather than the views and returns -1 when the id is
	 * absent. The waits use this to detect both an order appearing and an order being removed.
	 */
	private static int index(MyOrderAdapter ad, String pkid) {
		for (int i = 0; i < ad.list.size(); i++) {
			if (ad.list.get(i).getPkid().equals(pkid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Calls MyData directly, so the result reflects the server rather than the screen. A null
	 * result means the order is not in that status list.
	 */
	private static OrderListType order(int stype, String pkid) {
		for (OrderListType o : new MyData(RuntimeEnvironment.getApplication()).getOrderListType(stype)) {
			if (o.getPkid().equals(pkid)) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void ordersByStatusCancelWithAReasonThenDelete() throws Exception {
		MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.my_order_lv);
		final MyOrderAdapter ad = (MyOrderAdapter) lv.getAdapter();
		// The screen opens on the all-orders list; order 101 appearing shows that the first load
		// has finished.
		Steps.until(() -> index(ad, "101") >= 0);

		a.findViewById(R.id.my_order_body_topmenu_bepay_ll).performClick();
		// Order 101 appearing again after the tab click means the unpaid list has been loaded; the
		// loop then checks that every row in it is unpaid.
		Steps.until(lv, () -> index(ad, "101") >= 0);
		for (OrderListType o : ad.list) {
			assertEquals("待付款", o.getNstatus_id());
		}
		Steps.row(lv, index(ad, "101")).findViewById(R.id.my_order_ordbepay_cancel_tv).performClick();
		// Picking a reason in the cancel popup is the only click made, so that choice alone
		// submits the cancel.
		Steps.popup().getContentView().findViewById(R.id.my_order_pw_cancelord_groundsthree_cb).performClick();
		Steps.until(() -> index(ad, "101") < 0); // the 待付款 tab is loaded again without it

		a.findViewById(R.id.my_order_body_topmenu_alls_ll).performClick();
		Steps.until(() -> index(ad, "101") >= 0);
		View row = Steps.row(lv, index(ad, "101"));
		assertEquals("已取消", ((TextView) row.findViewById(R.id.my_order_body_nstatus_tv)).getText().toString());
		// A cancelled order shows the closed-order action block, which holds the delete action
		// clicked next.
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_order_ordoff_ll).getVisibility());
		row.findViewById(R.id.my_order_ordoff_delete_tv).performClick();
		Steps.popup().getContentView().findViewById(R.id.shopcart_pw_editnums_determine_bt).performClick();
		// The wait also requires a non-empty list, so it passes only once the list holds other
		// orders and not while it is merely empty.
		Steps.until(() -> index(ad, "101") < 0 && ad.getCount() > 0);
		// Order 101 being absent from the status-0 list shows that the delete reached the server.
		assertEquals(null, order(0, "101"));
	}

	@Test
	public void rowActionsRemindPayAndConfirmReceipt() throws Exception {
		MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.my_order_lv);
		final MyOrderAdapter ad = (MyOrderAdapter) lv.getAdapter();
		Steps.until(() -> index(ad, "103") >= 0);

		Steps.row(lv, index(ad, "103")).findViewById(R.id.my_order_ordbedelivery_remind_tv).performClick();
		// Sending a shipping reminder for order 103 must end in the success toast.
		Steps.until(() -> "提醒发货成功".equals(ShadowToast.getTextOfLatestToast()));

		// the payment stand-in answers unpaid: the order stays unpaid
		Steps.row(lv, index(ad, "102")).findViewById(R.id.my_order_ordbepay_payment_tv).performClick();
		// The toast is checked at once with no wait, and the server still lists order 102 among
		// the unpaid orders.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("待付款", order(1, "102").getNstatus_id());

		// a received order waits under "to assess" until it is assessed
		Steps.row(lv, index(ad, "105")).findViewById(R.id.my_order_ordbereceive_income_tv).performClick();
		// Confirming receipt keeps order 105 in the list with its status changed to awaiting
		// assessment.
		Steps.until(() -> index(ad, "105") >= 0 && "待评价".equals(ad.list.get(index(ad, "105")).getNstatus_id()));
		a.findViewById(R.id.my_order_body_topmenu_beassess_ll).performClick();
		Steps.until(() -> index(ad, "105") >= 0);
		// Under the awaiting-assessment tab, the row for 105 shows its assess action block.
		assertEquals(View.VISIBLE, Steps.row(lv, index(ad, "105")).findViewById(R.id.my_order_ordbeassess_ll).getVisibility());
	}

	@Test
	public void orderDetailShowsTheOrderAndConfirmsReceipt() throws Exception {
		// The detail screen gets the order id as the pkid extra.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("pkid", "104");
		final MyOrderDetailActivity a = Robolectric.buildActivity(MyOrderDetailActivity.class, in).setup().get();
		Steps.until(() -> a.findViewById(R.id.my_order_detail_body_ll).getVisibility() == View.VISIBLE);
		// The order number shown is compared with the one the server lists for this order under
		// status 3.
		assertEquals(order(3, "104").getSorder_number(), ((TextView) a.findViewById(R.id.my_order_detail_number_tv)).getText().toString());
		assertEquals("待收货", ((TextView) a.findViewById(R.id.my_order_detail_nstatus_tv)).getText().toString());
		assertEquals("¥ 3640.00", ((TextView) a.findViewById(R.id.my_order_detail_realpay_tv)).getText().toString());
		assertEquals(1, ((ListView) a.findViewById(R.id.my_order_detail_orders_lv)).getAdapter().getCount());

		a.findViewById(R.id.my_order_detail_botlyt_bereceiveconfirm_tv).performClick();
		// Confirming receipt finishes the screen with RESULT_OK, and the server then lists order
		// 104 under status 4.
		Steps.until(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("待评价", order(4, "104").getNstatus_id());
	}

	@Test
	public void assessAnOrderWithStarsTextAndAPicture() throws Exception {
		// The order's items are fetched from the server list and passed as a parcelable list extra
		// along with the order id.
		OrderListType o = order(4, "106");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderAssessordActivity.class)
				.putExtra("orderid", "106").putParcelableArrayListExtra("order", new ArrayList<>(o.getOrders()));
		final MyOrderAssessordActivity a = Robolectric.buildActivity(MyOrderAssessordActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.my_order_assessord_body_lv);
		String[] texts = { "玉质温润，很满意", "镯子很漂亮" };
		for (int i = 0; i < 2; i++) {
			View row = Steps.row(lv, i);
			// Row 0 gets five stars and row 1 three stars. The row view is fetched again after the
			// click before its text field is used.
			row.findViewById(i == 0 ? R.id.my_order_assessord_body_block_starfive_iv : R.id.my_order_assessord_body_block_starthree_iv).performClick();
			row = Steps.row(lv, i);
			EditText et = (EditText) row.findViewById(R.id.my_order_assessord_body_block_contents_et);
			// A single ACTION_UP at the origin is dispatched to the field before its text is set,
			// as a tap would come before typing.
			et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			et.setText(texts[i]);
		}
		// a picture for the first product, from the gallery
		GridView gv = (GridView) Steps.row(lv, 0).findViewById(R.id.my_order_assessord_body_block_image_gv);
		// Item 0 of the first row's image grid opens the picture source popup.
		gv.performItemClick(gv, 0, 0);
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/jade.png")).getAbsolutePath());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

		// Sets five stars for packaging, four for speed and five for service, and ticks the
		// anonymous box before submitting.
		for (int id : new int[] { R.id.my_order_assessord_body_packagefive_iv, R.id.my_order_assessord_body_speedfour_iv,
				R.id.my_order_assessord_body_servicefive_iv, R.id.my_order_assessord_body_anonymous_cb }) {
			a.findViewById(id).performClick();
		}
		a.findViewById(R.id.my_order_assessord_body_submit_bt).performClick();
		Steps.until(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Once assessed, order 106 is no longer in the status-4 list.
		assertEquals(null, order(4, "106"));

		// the evaluations show on the products
		List<ProductEvaluation> ev = new ProductData(a).getNevaluation("114", 1, 10);
		// Product 114 carries row 0's evaluation: its text, five stars, anonymous, and a non-empty
		// picture path. Product 116 carries row 1's text.
		ProductEvaluation e = ev.get(0);
		assertEquals(texts[0], e.getScontent());
		assertEquals("5", e.getCevaluation());
		assertEquals("Y", e.getCis_anonymous());
		assertTrue(e.getSpic1().length() > 0);
		assertEquals(texts[1], new ProductData(a).getNevaluation("116", 1, 10).get(0).getScontent());
	}

	@Test
	public void ordersOfflineRowActionAndTabSwitch() throws Exception {
		final MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.my_order_lv);
		final MyOrderAdapter ad = (MyOrderAdapter) lv.getAdapter();
		Steps.until(() -> index(ad, "103") >= 0);
		// The test goes offline only after the first load, so the rows it clicks exist.
		Steps.offline();

		Steps.row(lv, index(ad, "103")).findViewById(R.id.my_order_ordbedelivery_remind_tv).performClick();
		// The reminder must close its progress popup and show the network failure toast.
		Steps.until(() -> !Steps.popup().isShowing() && "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.my_order_body_topmenu_bepay_ll).performClick();
		Steps.until(() -> !Steps.popup().isShowing());
		// Switching tabs while offline closes the popup and leaves the list hidden.
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void orderDetailOfflineOrNotLoaded() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("pkid", "103");
		final MyOrderDetailActivity a = Robolectric.buildActivity(MyOrderDetailActivity.class, in).setup().get();
		// Screen a loads while the server is reachable, so it has a body and buttons to act on
		// later.
		Steps.until(() -> a.findViewById(R.id.my_order_detail_body_ll).getVisibility() == View.VISIBLE);

		// the detail can't be fetched: the loading view goes and the user is told
		Steps.serverDown();
		final MyOrderDetailActivity b = Robolectric.buildActivity(MyOrderDetailActivity.class, in).setup().get();
		// The loading view is hidden even though the fetch failed, and the load-failed toast is
		// shown.
		Steps.until(() -> b.findViewById(R.id.my_order_detail_loading_ll).getVisibility() == View.GONE);
		assertEquals("加载订单失败", ShadowToast.getTextOfLatestToast());

		Steps.offline();
		a.findViewById(R.id.my_order_detail_botlyt_bedeliveryremind_tv).performClick();
		Steps.until(() -> !Steps.popup().isShowing() && "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		// Resetting the toasts makes the next check see only a toast raised by screen c, not the
		// one screen a raised just before.
		ShadowToast.reset();
		final MyOrderDetailActivity c = Robolectric.buildActivity(MyOrderDetailActivity.class, in).setup().get();
		Steps.until(() -> c.findViewById(R.id.my_order_detail_loading_ll).getVisibility() == View.GONE);
		// With the network off, the same failed load shows the network failure toast instead of
		// the load-failed one.
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assessARecycledRowAndSubmitOffline() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderAssessordActivity.class)
				.putExtra("orderid", "106").putParcelableArrayListExtra("order", new ArrayList<>(order(0, "106").getOrders()));
		final MyOrderAssessordActivity a = Robolectric.buildActivity(MyOrderAssessordActivity.class, in).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.my_order_assessord_body_lv);
		String[] texts = { "玉质温润，很满意", "镯子很漂亮" };
		for (int i = 0; i < 2; i++) {
			Steps.row(lv, i).findViewById(R.id.my_order_assessord_body_block_starfive_iv).performClick();
			EditText et = (EditText) Steps.row(lv, i).findViewById(R.id.my_order_assessord_body_block_contents_et);
			et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			et.setText(texts[i]);
		}
		// row 0's view, recycled for row 1 while scrolling, shows row 1's comment; row 0 keeps its own
		View row = ((MyOrderAssessordAdapter) lv.getAdapter()).getView(1, Steps.row(lv, 0), lv);
		assertEquals(texts[1], ((EditText) row.findViewById(R.id.my_order_assessord_body_block_contents_et)).getText().toString());
		// getData is static and keeps each row's comment by index, so row 0's text must survive
		// its view being bound to row 1.
		assertEquals(texts[0], MyOrderAssessordAdapter.getData().get(0));

		for (int id : new int[] { R.id.my_order_assessord_body_packagefive_iv, R.id.my_order_assessord_body_speedfour_iv,
				R.id.my_order_assessord_body_servicefive_iv }) {
			a.findViewById(id).performClick();
		}
		Steps.offline();
		a.findViewById(R.id.my_order_assessord_body_submit_bt).performClick();
		Steps.until(() -> !Steps.popup().isShowing() && "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// The offline submit fails, so the screen is not finishing.
		assertTrue(!a.isFinishing());
	}
}
