/*
 * Shows the forum essence-posts screen by inflating its layout; nothing else is set up here.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;

import com.quanolin.android.cuimi.R;

/**
 * 论坛-精华贴
 * 
 */
public class FourmnEssenceActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_essence);
	}
}
