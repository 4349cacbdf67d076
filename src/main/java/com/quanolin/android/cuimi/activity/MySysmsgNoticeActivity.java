/*
 * Shows a system notice entry screen. onCreate inflates the layout and then wires its top text,
 * detail text and image to this activity's click handler, and each of them opens the notice detail
 * screen.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

public class MySysmsgNoticeActivity extends CommonActivity implements
		View.OnClickListener {

	private TextView tv_dail_top, tv_dail;
	private ImageView iv_dail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sysmsg_notice);
		initButton();
	}

	/**
	 * Must run after setContentView, since each lookup reads views from the inflated layout.
	 */
	private void initButton() {
		tv_dail_top = (TextView) findViewById(R.id.my_sysmsg_notice_detail_top_tv);
		tv_dail = (TextView) findViewById(R.id.my_sysmsg_notice_detail_tv);

		iv_dail = (ImageView) findViewById(R.id.my_sysmsg_notice_detail_iv);

		tv_dail_top.setOnClickListener(this);
		tv_dail.setOnClickListener(this);
		iv_dail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three ids lead to the same detail screen, and any other id is ignored.
		switch (v.getId()) {
		case R.id.my_sysmsg_notice_detail_top_tv:
			openNewActivity(MySysmsgNoticeDetailActivity.class);
			break;
		case R.id.my_sysmsg_notice_detail_iv:
			openNewActivity(MySysmsgNoticeDetailActivity.class);
			break;
		case R.id.my_sysmsg_notice_detail_tv:
			openNewActivity(MySysmsgNoticeDetailActivity.class);
			break;

		default:
			break;
		}

	}

}
