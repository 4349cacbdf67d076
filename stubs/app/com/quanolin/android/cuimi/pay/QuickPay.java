package com.quanolin.android.cuimi.pay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * STAND-IN (stubs/app): the payment SDK bridge is billing and is not rebuilt.
 * pay(...) always answers UNPAID: it tells the user the payment was not completed and never
 * posts the success codes (8010, or 1207 for a recharge) to the caller's Handler.
 */
public class QuickPay {

	private Activity act;

	public QuickPay(Activity act, Handler handler) {
		this.act = act;
	}

	/**
	 * 支付（替身：未支付）
	 */
	public void pay(String outTradeNo, String subject, String body,
			String totalFee, String notifyUrl, boolean isRecharge) {
		Toast.makeText(act, "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
