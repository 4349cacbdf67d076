/*
 * Shows the exchange-success screen from its layout and looks up the tips text view; it sets no
 * text and handles no clicks.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

/**
 * 交换成功
 * 
 */
public class ExchangeSwapedActivity extends CommonActivity implements
View.OnClickListener {

	private Button btn_more;
	private TextView tv_tips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_saalyswaped);
		initButton();

	}
	private void initButton() {
		tv_tips=(TextView)findViewById(R.id.exchange_swaped_tips_tv);
		
	}
	@Override
	public void onClick(View v) {
		
	}

}
