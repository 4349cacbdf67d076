package com.quanolin.android.cuimi.pay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * STAND-IN (stubs/app): the payment SDK bridge is billing and is not rebuilt.
 * pay(...) always answers UNPAID: it tells the user the payment was not completed and never
 * posts the success codes (8010, or 1207 for a recharge). Nothing in the app can turn it to
 * paid; only test code changes the package-private hook {@link #paidForTests} (default false).
 */
public class QuickPay {

	/** Test hook: only tests set it (from package pay under src/test); the app never does. */
	static boolean paidForTests = false;

	private Activity act;
	private Handler handler;

	public QuickPay(Activity act, Handler handler) {
		this.act = act;
		this.handler = handler;
	}

	/**
	 * 支付（替身：未支付）
	 */
	public void pay(String outTradeNo, String subject, String body,
			String totalFee, String notifyUrl, boolean isRecharge) {
		if (paidForTests) {
			handler.sendEmptyMessage(isRecharge ? 1207 : 8010);
			return;
		}
		Toast.makeText(act, "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
