/*
 * Robolectric tests of the bail screens for 张三, who is logged in as 13800000001 before each test.
 * They cover the balance with its totals and monthly records, and the full recharge chain. In that
 * chain each screen is built from the IntentForResult its predecessor started. The results are
 * then passed back by hand with receiveResult in reverse order. The tests also cover filtering
 * recharge records by state and paying an unpaid one again, withdrawing with its record tabs, and
 * dropping a load whose tab was already left. The last test checks that a withdrawal above the
 * balance is refused.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyBailActivity;
import com.quanolin.android.cuimi.activity.MyBailRechdetailActivity;
import com.quanolin.android.cuimi.activity.MyBailTorechargeActivity;
import com.quanolin.android.cuimi.activity.MyBailTorechargePaywayActivity;
import com.quanolin.android.cuimi.activity.MyBailTorechargePayokActivity;
import com.quanolin.android.cuimi.activity.MyRecordWithdrawalsActivity;
import com.quanolin.android.cuimi.activity.MyWithdrawalsActivity;
import com.quanolin.android.cuimi.adapter.MyBailCashlistAdapter;
import com.quanolin.android.cuimi.adapter.RecordwithdrawalsAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MonthcashInfo;
import com.quanolin.android.cuimi.model.PresentRecordListItem;
import com.quanolin.android.cuimi.pay.QuickPayTestHook;

/** The My tab: bail, recharge and its payment, recharge records, withdrawals (张三: balance 500.00, seed records of mymore.json). */
@RunWith(RobolectricTestRunner.class)
public class MyBailTest {

	@Before
	public void setUp() {
		Steps.start();
		Steps.login("13800000001", "123456");
	}

	@Test
	public void bailShowsBalanceTotalsAndTheRecordsOfTheLastThreeMonthsAndOlder() throws Exception {
		final MyBailActivity a = Robolectric.buildActivity(MyBailActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.my_bail_body_lv);
		// The two rows shown first are the records of the last three months.
		Steps.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("500.00", Steps.text(a, R.id.my_bail_guarantee_tv));
		assertEquals("500.00", Steps.text(a, R.id.my_bail_price_tv));
		assertEquals("20.00", Steps.text(a, R.id.my_bail_integral_tv));
		assertEquals("20.00", Steps.text(a, R.id.my_bail_consumption_tv));
		assertEquals("+20.00", Steps.text(Steps.row(lv, 0), R.id.my_bail_block_ncash_tv)); // the rebate of 10 days ago
		assertEquals("+300.00", Steps.text(Steps.row(lv, 1), R.id.my_bail_block_ncash_tv));
		a.findViewById(R.id.my_bail_threeago_tv).performClick();
		// The count is checked right after the click, with no wait, against the two older seed
		// records.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("-20.00", Steps.text(Steps.row(lv, 0), R.id.my_bail_block_ncash_tv));
		// The older debit row carries its remark from the seed.
		assertEquals("交换欣赏缴费", Steps.text(Steps.row(lv, 0), R.id.my_bail_block_sremark_tv));
		assertEquals("+200.00", Steps.text(Steps.row(lv, 1), R.id.my_bail_block_ncash_tv));
	}

	@Test
	public void rechargeOrdersPaysTheAmountThenShowsPayOkAndTheBalanceGrows() throws Exception {
		MyBailActivity bail = Robolectric.buildActivity(MyBailActivity.class).setup().get();
		bail.findViewById(R.id.my_bail_torecharge_tv).performClick();
		// The captured intent is used twice: to build the recharge screen, and later to return its
		// result to the bail screen.
		ShadowActivity.IntentForResult toRecharge = shadowOf(bail).getNextStartedActivityForResult();

		final MyBailTorechargeActivity r = Robolectric.buildActivity(MyBailTorechargeActivity.class, toRecharge.intent).setup().get();
		// The phone "13800000001" is shown with its middle four digits masked, as "138****0001".
		assertEquals("138****0001", Steps.text(r, R.id.my_bail_torecharge_sphone_tv));
		((EditText) r.findViewById(R.id.my_bail_torecharge_money_et)).setText("."); // no amount
		r.findViewById(R.id.my_bail_torecharge_next_bt).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.my_bail_torecharge_money_et)).setText("50");
		r.findViewById(R.id.my_bail_torecharge_next_bt).performClick();
		// A one-slot array lets the lambda store what it finds, since a lambda can only capture
		// effectively final variables.
		final ShadowActivity.IntentForResult[] payway = new ShadowActivity.IntentForResult[1];
		Steps.until(() -> (payway[0] = shadowOf(r).getNextStartedActivityForResult()) != null);
		// The amount is passed on as the string "50", not as a number.
		assertEquals("50", payway[0].intent.getStringExtra("money"));

		MyBailTorechargePaywayActivity p = Robolectric.buildActivity(MyBailTorechargePaywayActivity.class, payway[0].intent).setup().get();
		// The order number the server created for the recharge starts with "CZ".
		assertTrue(Steps.text(p, R.id.my_bail_torecharge_payway_ordernum_tv).startsWith("CZ"));
		assertEquals("50元", Steps.text(p, R.id.my_bail_torecharge_payway_ncash_tv));
		p.findViewById(R.id.my_bail_torecharge_payway_determine_bt).performClick();
		QuickPayTestHook.answerPaid(p, true);
		Steps.until(() -> true);
		ShadowActivity.IntentForResult payok = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MyBailTorechargePayokActivity.class.getName(), payok.intent.getComponent().getClassName());

		MyBailTorechargePayokActivity ok = Robolectric.buildActivity(MyBailTorechargePayokActivity.class, payok.intent).setup().get();
		// The balance after payment is 500.00 + 50 = 550, shown as "550.0".
		assertEquals("550.0", Steps.text(ok, R.id.my_bail_torecharge_payok_guarantee_tv));
		ok.findViewById(R.id.my_bail_torecharge_payok_bt).performClick();
		assertTrue(ok.isFinishing());
		// Confirming finishes the pay-ok screen with RESULT_OK, which starts the chain of results
		// below.
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		// the result ripples back: pay way and recharge close, the bail screen shows the new balance
		shadowOf(p).receiveResult(payok.intent, Activity.RESULT_OK, null);
		assertTrue(p.isFinishing());
		// Each screen gets its result through the same intent that it had started, just as Android
		// would route it.
		shadowOf(r).receiveResult(payway[0].intent, Activity.RESULT_OK, null);
		assertTrue(r.isFinishing());
		shadowOf(bail).receiveResult(toRecharge.intent, Activity.RESULT_OK, null);
		assertEquals("550.0", Steps.text(bail, R.id.my_bail_guarantee_tv));

		// without a network no recharge is asked for, and the user is told
		Steps.offline();
		r.findViewById(R.id.my_bail_torecharge_next_bt).performClick();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rechargeRecordsByStateAndAnUnpaidOneIsPaidAgain() throws Exception {
		final MyBailRechdetailActivity a = Robolectric.buildActivity(MyBailRechdetailActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.my_bail_rechdetail_lv);
		final MyBailCashlistAdapter ad = (MyBailCashlistAdapter) lv.getAdapter();
		// The list holds at least three records in all, and the next two tabs split them.
		Steps.until(() -> ad.getCount() >= 3);
		a.findViewById(R.id.my_bail_rechdetail_paids_tv).performClick();
		// The paid tab has two records, each marked "已支付".
		assertEquals(2, ad.getCount());
		assertEquals("已支付", Steps.text(Steps.row(lv, 0), R.id.my_bail_rechdetail_block_isok_tv));
		a.findViewById(R.id.my_bail_rechdetail_bepay_tv).performClick();
		// The unpaid tab holds only records whose isok is "N".
		for (MonthcashInfo m : ad.list) {
			assertEquals("N", m.getIsok());
		}
		MonthcashInfo unpaid = ad.list.get(ad.getCount() - 1); // the seed's unpaid 100.00
		assertEquals("未支付", Steps.text(Steps.row(lv, ad.getCount() - 1), R.id.my_bail_rechdetail_block_isok_tv));
		// Clicking the unpaid row starts the pay way screen with that record's order number and
		// its amount "100.00".
		lv.performItemClick(null, ad.getCount() - 1, 0);
		ShadowActivity.IntentForResult payway = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(unpaid.getOrdernum(), payway.intent.getStringExtra("ordernum"));
		assertEquals("100.00", payway.intent.getStringExtra("money"));

		MyBailTorechargePaywayActivity p = Robolectric.buildActivity(MyBailTorechargePaywayActivity.class, payway.intent).setup().get();
		p.findViewById(R.id.my_bail_torecharge_payway_determine_bt).performClick();
		QuickPayTestHook.answerPaid(p, true);
		Steps.until(() -> true);
		assertEquals(MyBailTorechargePayokActivity.class.getName(), shadowOf(p).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Once the payment result arrives, the records screen finishes with RESULT_OK.
		shadowOf(a).receiveResult(payway.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/**
	 * Inside the pull-to-refresh list, the adapter is wrapped in a HeaderViewListAdapter, so the
	 * records adapter has to be unwrapped first.
	 */
	private static RecordwithdrawalsAdapter records(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.recardwithdrawals_lv)).getRefreshableView();
		return (RecordwithdrawalsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void withdrawAnAmountWithARemarkThenSeeTheRecordsByState() throws Exception {
		final MyWithdrawalsActivity w = Robolectric.buildActivity(MyWithdrawalsActivity.class).setup().get();
		final EditText cash = (EditText) w.findViewById(R.id.my_withdrawals_cash_et);
		// The extra digit is cut, not rounded: "30.456" becomes "30.45", not "30.46".
		cash.setText("30.456"); // two decimals are kept
		assertEquals("30.45", cash.getText().toString());
		((EditText) w.findViewById(R.id.my_withdrawals_remark_et)).setText("年底提现");
		w.findViewById(R.id.my_withdrawals_submit_tv).performClick();
		Steps.until(() -> "申请成功,请等待管理员处理".equals(ShadowToast.getTextOfLatestToast()));
		// A successful request clears the amount field.
		assertEquals("", cash.getText().toString());

		w.findViewById(R.id.my_withdrawals_record_tv).performClick();
		Intent open = shadowOf(w).getNextStartedActivity();
		final MyRecordWithdrawalsActivity r = Robolectric.buildActivity(MyRecordWithdrawalsActivity.class, open).setup().get();
		final RecordwithdrawalsAdapter ad = records(r);
		Steps.until(() -> ad.getCount() >= 2);
		// The new request is the first record in the list.
		PresentRecordListItem mine = ad.flist.get(0);
		assertEquals("30.45", mine.getNcash());
		assertEquals("待处理", mine.getStype());
		assertEquals("年底提现", mine.getSremark());
		r.findViewById(R.id.recardwithdrawals_hasbeenprocessed_tv).performClick();
		// The processed tab has exactly one record, with the remark "已打款到支付宝".
		Steps.until(() -> ad.getCount() == 1);
		assertEquals("已打款到支付宝", Steps.text(Steps.row(r.findViewById(R.id.recardwithdrawals_lv), 0),
				R.id.my_recordwithdrawals_block_remark));
		r.findViewById(R.id.recardwithdrawals_untreated_tv).performClick();
		// The wait lasts until the first row is "待处理", so rows still left from the processed tab
		// are not checked.
		Steps.until(() -> ad.getCount() > 0 && ad.flist.get(0).getStype().equals("待处理"));
		for (PresentRecordListItem i : ad.flist) {
			assertEquals("待处理", i.getStype());
		}
	}

	@Test
	public void recordsOfATabLeftWhileLoadingAreNotShownAndAnOfflinePullEnds() throws Exception {
		// The size of the server's presentrecord(100, 1, 2) list is the expected count once the
		// screen has switched to the processed tab.
		int processed = new MyData(RuntimeEnvironment.getApplication()).presentrecord(100, 1, 2).size();
		final MyRecordWithdrawalsActivity r = Robolectric.buildActivity(MyRecordWithdrawalsActivity.class).setup().get();
		final PullToRefreshListView lv = (PullToRefreshListView) r.findViewById(R.id.recardwithdrawals_lv);
		final RecordwithdrawalsAdapter ad = records(r);
		Steps.until(lv, () -> ad.getCount() > 0);
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START); // all records load again
		// The pause leaves the reload of all records in flight.
		Thread.sleep(300);
		r.findViewById(R.id.recardwithdrawals_hasbeenprocessed_tv).performClick(); // before they are shown
		Steps.until(lv, () -> !lv.isRefreshing());
		// The sleep and the following wait give a late answer for the left tab time to arrive and
		// be applied.
		Thread.sleep(300);
		Steps.until(lv, () -> true);
		// The count matches the processed list, so the answer for all records was not shown.
		assertEquals(processed, ad.getCount());
		for (PresentRecordListItem i : ad.flist) {
			assertEquals("已处理", i.getStype());
		}

		Steps.offline();
		// This pull fails offline, and the refreshing state must still end.
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		Steps.until(lv, () -> !lv.isRefreshing());
	}

	@Test
	public void aWithdrawalAboveTheBalanceShowsTheServersReason() throws Exception {
		final MyWithdrawalsActivity w = Robolectric.buildActivity(MyWithdrawalsActivity.class).setup().get();
		((EditText) w.findViewById(R.id.my_withdrawals_cash_et)).setText("500.01");
		w.findViewById(R.id.my_withdrawals_submit_tv).performClick();
		// The toast carries the server's reason for the refusal.
		Steps.until(() -> "提现金额不能大于保证金余额".equals(ShadowToast.getTextOfLatestToast()));
		// A refused request leaves the amount in the field, unlike a successful one, which clears
		// it.
		assertEquals("500.01", ((EditText) w.findViewById(R.id.my_withdrawals_cash_et)).getText().toString());
	}
}
