/*
 * Checks that applying to pay for a listing, instead of offering an item, sends the application
 * and charges the listing's price plus its fee. One account publishes a listing at 1000 with a fee
 * of 20. A second account opens it and taps pay. The first account then reads the application
 * message and the exchange's price. The logins switch accounts between these blocks, so their
 * order matters.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapedActivity;
import com.quanolin.android.cuimi.model.MsgBoxInfo;

/** Bob applies to pay instead of offering an item; the fee asked is the price plus the fee of the listing. */
@RunWith(RobolectricTestRunner.class)
public class ExchangePayTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void applyToPay() throws Exception {
		Steps.login(Steps.ALICE);
		String target = Ex.publish(Ex.unique("紫罗兰戒面"), "1000", "20");
		Steps.login(Steps.BOB);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExchangeSwapActivity.class).putExtra("pkid", target);
		ExchangeSwapActivity act = Robolectric.buildActivity(ExchangeSwapActivity.class, i).setup().get();
		// The price text turning to ￥1000 shows that the listing's detail has loaded, so the pay
		// click comes after that load.
		Steps.until(() -> Steps.text(act, R.id.exchange_swap_detail_price_tv).equals("￥1000"));
		act.findViewById(R.id.exchange_swap_detail_pay_btn).performClick();
		Steps.until(() -> act.isFinishing());
		assertEquals(ExchangeSwapedActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		Steps.login(Steps.ALICE);
		// A pay application is looked up with "0" in the place where an item swap gives the
		// offered item's pkid.
		MsgBoxInfo m = Ex.message("申请交换", target, "0");
		assertEquals("接收者", m.getIsstype());
		// The expected 1020 is the price 1000 plus the fee 20 given to Ex.publish, compared with
		// zero tolerance.
		assertEquals(1020f, Float.parseFloat(Ex.data().getExchangeDetail(m.getJiaohuan_id()).getNexchange_price()), 0f);
	}
}
