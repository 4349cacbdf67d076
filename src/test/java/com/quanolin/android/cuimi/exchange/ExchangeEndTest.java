/*
 * Builds an exchange in progress wholly through ChangeData: each user publishes, Bob applies
 * offering his listing, and Alice agrees. Bob opens ExchangeSwapingActivity with extras built from
 * his getMyExchanging row, as his exchanges list does, and asks to end it through the confirm
 * popup. Alice opens the 申请结束 message and accepts, which must finish her screen and start
 * ExchangeSwapingOverActivity. The checks then expect status "4", no exchange in progress, both
 * listings gone from their owners' lists, and a 确认结束 row for Bob.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapingActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapingOverActivity;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;
import com.quanolin.android.cuimi.model.MsgBoxInfo;

/** Bob asks to end an exchange in progress from his exchange's screen; Alice accepts from her message box; it is finished. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeEndTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void oneSideAsksToEndAndTheOtherAccepts() throws Exception {
		Steps.login(Steps.ALICE);
		String target = Ex.publish(Ex.unique("黄翡手镯"), "2000", "40");
		Steps.login(Steps.BOB);
		String item = Ex.publish(Ex.unique("墨翠吊坠"), "1900", "35");
		assertEquals("Y", Ex.data().addExchange(target, "3", item, "2000", ""));
		Steps.login(Steps.ALICE);
		MsgBoxInfo apply = Ex.message("申请交换", target, item);
		// The exchange id links the agree call, Bob's screen and the final detail lookup.
		String id = apply.getJiaohuan_id();
		assertEquals("Y", Ex.data().agreeExchange(id, "1", "", "4", target, item, "0"));

		// Bob opens the exchange as his exchanges' list does (ctype "我")
		Steps.login(Steps.BOB);
		// Must be non-null: only the agree call just above puts the exchange in progress for Bob.
		ExchangeListingInfo x = Ex.exchanging(id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExchangeSwapingActivity.class);
		// These keys are sent as empty strings rather than left out.
		for (String k : new String[] { "cmessage_name", "dlast_date", "isclick", "isread", "nick_name" }) {
			i.putExtra(k, "");
		}
		i.putExtra("cmessage_code", "交换列表").putExtra("ctype", "我").putExtra("isstype", x.getSext1()).putExtra("jiaohuan_id", x.getPkid())
				.putExtra("send_pid", x.getNproduct_id1()).putExtra("send_uid", x.getNowner_id1()).putExtra("receive_pid", x.getNproduct_id2())
				.putExtra("receive_uid", x.getNowner_id2()).putExtra("noreadcount", "0").putExtra("pkid", x.getPkid());
		ExchangeSwapingActivity mine = Robolectric.buildActivity(ExchangeSwapingActivity.class, i).setup().get();
		// The apply-over row is visible right after setup, with no wait for a load.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.exhcange_swaping_apply_over_ll).getVisibility());
		mine.findViewById(R.id.exhcange_swaping_apply_over_btn).performClick();
		Ex.confirm(null);
		Steps.until(() -> "申请交换结束成功".equals(ShadowToast.getTextOfLatestToast()));

		Steps.login(Steps.ALICE);
		MsgBoxInfo ask = Ex.message("申请结束", target, item);
		// Alice gets the end request on the 接收者 side.
		assertEquals("接收者", ask.getIsstype());
		ExchangeSwapingActivity act = Robolectric.buildActivity(ExchangeSwapingActivity.class, Ex.opening(ask)).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.exchange_swaping_over_ll).getVisibility());
		// Pressing waits until the product name has been filled in by the screen's load.
		Steps.until(() -> Steps.text(act, R.id.exchange_swaping_your_proname_tv).length() > 0);
		act.findViewById(R.id.exchange_swaping_over_sure_btn).performClick();
		Ex.confirm(null);
		Steps.until(() -> act.isFinishing());
		// The finish is followed by a start of the over screen, read back from the shadow's queue
		// of started intents.
		Intent over = shadowOf(act).getNextStartedActivity();
		assertEquals(ExchangeSwapingOverActivity.class.getName(), over.getComponent().getClassName());
		assertTrue(over.getStringExtra("tips").contains("同意结束"));

		// "4" is the detail status after both sides agree to end.
		assertEquals("4", Ex.data().getExchangeDetail(id).getCstatus());
		assertNull(Ex.exchanging(id));
		// Ending takes the target off Alice's listings, and Bob's item off his further down.
		assertFalse(Ex.listed(target));
		Steps.login(Steps.BOB);
		Ex.message("确认结束", target, item);
		assertFalse(Ex.listed(item));
	}
}
