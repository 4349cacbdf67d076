/*
 * Last screen of registration, with two buttons. One returns to MainTabActivity and clears the
 * activities above it; the other opens MyLoginActivity. When this screen is destroyed it calls
 * StackUtils.finishAllActivity, the same stack that MyRegistActivity adds itself to.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.util.StackUtils;

/**
 * 注册成功
 */
public class MyRegistSuccessActivity extends CommonActivity implements
		View.OnClickListener {

	private Button btn_index, btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_registersuccess);
		btn_index = (Button) findViewById(R.id.my_regist_success_goto_index);
		btn_login = (Button) findViewById(R.id.my_regist_success_goto_login);
		btn_index.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		StackUtils.getInstance().finishAllActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_regist_success_goto_index:
			Intent intent = new Intent(this, MainTabActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if MainTabActivity is already in the task, the
			// activities above it are finished and the task returns to it instead of adding
			// another screen on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.my_regist_success_goto_login:
			openNewActivity(MyLoginActivity.class);
			break;
		}
	}

}
