/*
 * Shows the activity_my_orders_detail layout and adds no logic beyond what CommonActivity gives.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;

import com.quanolin.android.cuimi.R;

public class MyOrdersDetailActivity extends CommonActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_detail);
	}
}
