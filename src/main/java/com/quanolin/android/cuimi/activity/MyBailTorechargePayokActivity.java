/*
 * Confirms a finished recharge: it shows the amount stored in GlobalParams.SEXT_FLOAT1 and closes
 * on the button or on back, with RESULT_OK set in either case.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;

/**
 * 充值成功
 */
public class MyBailTorechargePayokActivity extends CommonActivity implements View.OnClickListener {

	private TextView tv_guarantee;
	private Button bt_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bail_torecharge_payok);
		// 无论点完成还是返回，都通知上一级界面充值已完成
		setResult(RESULT_OK);

		tv_guarantee = (TextView) findViewById(R.id.my_bail_torecharge_payok_guarantee_tv);
		bt_ok = (Button) findViewById(R.id.my_bail_torecharge_payok_bt);
		// The text comes from a global field set before this screen opens; nothing is loaded here.
		tv_guarantee.setText(GlobalParams.SEXT_FLOAT1);
		bt_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 完成
		case R.id.my_bail_torecharge_payok_bt:
			finish();
			break;

		}
	}

}
