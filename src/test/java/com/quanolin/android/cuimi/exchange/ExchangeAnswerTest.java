/*
 * Sets up a pay application through ChangeData: Alice publishes, then Bob calls addExchange with
 * "0" in the place of an offered listing, which later shows up as the message row's receive pid.
 * Alice opens ExchangeSwapingActivity from her 申请交换 row, changes the fee to 66 through the confirm
 * popup, and accepts with a remark. The test checks that the activity finished with RESULT_OK,
 * that the exchange detail holds the new fee and remark, and that both users see it as in
 * progress. Bob must also have a 确认交换 row.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapingActivity;
import com.quanolin.android.cuimi.model.ExchangeDetailInfo;
import com.quanolin.android.cuimi.model.MsgBoxInfo;

/** From her message box Alice changes the fee of Bob's pay application and accepts it; both are then in exchange. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAnswerTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void ownerChangesTheFeeAndAccepts() throws Exception {
		Steps.login(Steps.ALICE);
		String target = Ex.publish(Ex.unique("翡翠平安扣"), "1000", "20");
		Steps.login(Steps.BOB);
		// "Y" is the success answer ChangeData returns, as the publish helper also expects.
		assertEquals("Y", Ex.data().addExchange(target, "3", "0", "1020", ""));
		Steps.login(Steps.ALICE);
		MsgBoxInfo m = Ex.message("申请交换", target, "0");
		ExchangeSwapingActivity act = Robolectric.buildActivity(ExchangeSwapingActivity.class, Ex.opening(m)).setup().get();
		View fee = act.findViewById(R.id.exchange_swaping_your_nopro_ll);
		// The fee row is waited for, not asserted at once, because it becomes visible only after
		// the screen has loaded.
		Steps.until(() -> fee.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, act.findViewById(R.id.exchange_swaping_change_ll).getVisibility());

		fee.performClick();
		// Types the new fee into the popup the fee row's click opened and confirms it.
		Ex.confirm("66");
		Steps.until(() -> "修改欣赏费用成功".equals(ShadowToast.getTextOfLatestToast()));
		act.findViewById(R.id.exchange_swaping_change_sure_btn).performClick();
		Ex.confirm("请尽快付款");
		Steps.until(() -> "确认交换同意成功".equals(ShadowToast.getTextOfLatestToast()));
		// The finish and result code are checked only after Steps.idleFor(2000) has run.
		Steps.idleFor(2000);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		ExchangeDetailInfo d = Ex.data().getExchangeDetail(m.getJiaohuan_id());
		// The stored fee is the typed text, as a string.
		assertEquals("66", d.getNexchange_price());
		assertEquals("请尽快付款", d.getRemark1());
		assertNotNull(Ex.exchanging(m.getJiaohuan_id()));
		Steps.login(Steps.BOB);
		// Ex.message throws AssertionError when no row matches, so this call is the check.
		Ex.message("确认交换", target, "0");
		assertNotNull(Ex.exchanging(m.getJiaohuan_id()));
	}
}
