/*
 * Shows the activity_my_shippingadrs_add layout and does nothing else.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;

import com.quanolin.android.cuimi.R;

public class MyShippingadrsAddActivity extends CommonActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shippingadrs_add);
	}

}
