/*
 * Shows the notice detail layout; it holds no state and no handlers.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;

import com.quanolin.android.cuimi.R;

public class MySysmsgNoticeDetailActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sysmsg_notice_detail);

	}
}
