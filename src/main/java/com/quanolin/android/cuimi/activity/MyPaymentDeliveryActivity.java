/*
 * Shows the activity_mdl_shopcart_confirmord_paycarway layout and wires only its determine button.
 * Pressing the button closes the screen with finish(); no result is set and no choice on the
 * screen is read.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanolin.android.cuimi.R;

public class MyPaymentDeliveryActivity extends CommonActivity implements View.OnClickListener{

	private Button bt_determine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_paycarway);
	
		initButton();
	}

	/**
	 * 初始化
	 */
	private void initButton() {
		bt_determine = (Button) findViewById(R.id.shopcart_confirmord_paycarway_determine_bt);
		
		bt_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcart_confirmord_paycarway_determine_bt:
			// No setResult call comes first, so a caller using startActivityForResult gets the
			// default canceled result.
			finish();
			break;
		}
	}
}
