/*
 * Shows the static layout that confirms a password has been recovered, and does nothing else.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;

import com.quanolin.android.cuimi.R;

/**
 * 找回密码OK
 */
public class MyFindpswokActivity extends CommonActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_findpswok);
	}

}
