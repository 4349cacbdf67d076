/*
 * Shows the exchange-completed screen and sets its tips text from the launching intent.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

/**
 * 交换完成
 * 
 */
public class ExchangeSwapingOverActivity extends CommonActivity {

	private TextView tv_tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sysmsg_talking_sareceover_sure);
		initButton();

	}
	private void initButton() {
		tv_tips=(TextView)findViewById(R.id.exchange_swaping_over_tips_tv);
		// Needs a "tips" string extra; without an extras bundle this throws.
		tv_tips.setText(getIntent().getExtras().getString("tips"));
	}

}
