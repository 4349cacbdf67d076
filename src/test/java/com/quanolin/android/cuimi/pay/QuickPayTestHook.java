package com.quanolin.android.cuimi.pay;

/**
 * Test-only access to the QuickPay stand-in's hook: setPaid(true) makes pay(...) post the success
 * code (8010, or 1207 for a recharge); reset with setPaid(false) after the test.
 */
public class QuickPayTestHook {
	public static void setPaid(boolean paid) {
		QuickPay.paidForTests = paid;
	}
}
