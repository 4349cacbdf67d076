package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.MsgBoxInfo;

/** The exchange's state rules on the server, through the app's ChangeData: a step that does not fit the state is refused. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRulesTest {

	@Before
	public void setUp() {
		Ex.start();
	}

	@Test
	public void applicationIsAnsweredOnceByTheOwnerOnly() {
		Ex.login(Ex.ALICE);
		String target = Ex.publish(Ex.unique("规则甲"), "800", "25");
		assertEquals("不能与自己的产品做交换", Ex.data().addExchange(target, "3", "0", "825", ""));
		Ex.login(Ex.BOB);
		String item = Ex.publish(Ex.unique("规则乙"), "600", "15");
		ChangeData d = Ex.data();
		assertEquals("Y", d.addExchange(target, "3", item, "800", "换吗"));
		assertEquals("您已申请过该交换，请等待对方确认", d.addExchange(target, "3", item, "800", "换吗"));
		Ex.login(Ex.ALICE);
		MsgBoxInfo m = Ex.message("申请交换", target, item);
		String id = m.getJiaohuan_id();
		assertFalse(Ex.data().updatePrice(id, "50")); // an item swap has no fee
		Ex.login(Ex.BOB);
		assertEquals("只有发布方可以处理交换申请", Ex.data().agreeExchange(id, "1", "", "4", target, item, "0"));
		assertFalse(Ex.data().okSend(id, "3", item, target)); // not in exchange yet
		Ex.login(Ex.ALICE);
		assertEquals("Y", Ex.data().agreeExchange(id, "1", "好", "4", target, item, "0"));
		assertEquals("该交换申请已处理", Ex.data().agreeExchange(id, "2", "", "4", target, item, "0"));
		assertFalse(Ex.data().deleteExProduct(target)); // in exchange
		assertFalse(Ex.listed(target));
	}

	@Test
	public void endIsAnsweredOnceByTheOtherSide() {
		Ex.login(Ex.ALICE);
		String target = Ex.publish(Ex.unique("规则丙"), "300", "5");
		Ex.login(Ex.BOB);
		assertEquals("Y", Ex.data().addExchange(target, "3", "0", "305", ""));
		Ex.login(Ex.ALICE);
		String id = Ex.message("申请交换", target, "0").getJiaohuan_id();
		assertEquals("Y", Ex.data().agreeExchange(id, "1", "", "4", target, "0", ""));
		assertFalse(Ex.data().changeEnd(id, "4", "1", target, "0")); // no end asked for
		assertTrue(Ex.data().okSend(id, "4", target, "0"));
		assertFalse(Ex.data().okSend(id, "4", target, "0")); // asked already
		assertFalse(Ex.data().changeEnd(id, "4", "1", target, "0")); // not by the one who asked
		Ex.login(Ex.BOB);
		assertTrue(Ex.data().changeEnd(id, "3", "2", "0", target)); // refused: back in exchange
		assertFalse(Ex.data().changeEnd(id, "3", "1", "0", target));
		assertEquals("2", Ex.data().getExchangeDetail(id).getCstatus());
		assertTrue(Ex.exchanging(id) != null);
	}
}
