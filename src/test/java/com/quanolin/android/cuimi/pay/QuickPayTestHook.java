package com.quanolin.android.cuimi.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Test-only: answers a screen's payment as paid, the way the payment SDK would, by posting the
 * success code (8010, or 1207 for a recharge) to the screen's Handler field "handler". The
 * QuickPay stand-in itself always answers unpaid.
 */
public class QuickPayTestHook {
	public static void answerPaid(Activity screen, boolean isRecharge) throws Exception {
		java.lang.reflect.Field f = screen.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		((Handler) f.get(screen)).sendEmptyMessage(isRecharge ? 1207 : 8010);
	}
}
