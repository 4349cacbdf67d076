/*
 * Collects a mobile number, checks its length and asks the server on a background thread whether
 * it can be registered. A loading popup shows while the check runs. RegisterPhone reports the
 * outcome to handler, which dismisses the popup and then either opens MyRegistokActivity with the
 * number under "phone" or shows an alert that the number is taken. The activity joins StackUtils
 * in onCreate and is finished through it in onDestroy.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.StackUtils;

/**
 * 注册页面
 */
public class MyRegistActivity extends CommonActivity {
	private EditText et_mobile;
	private Button btn_register;
	private MyData mData;
	private PopupWindow pw_loading;
	private PopupWindowUtil pu;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// what 1 means the number passed; the Bundle carrying "phone" is forwarded to the next
			// screen.
			case 1:
				pw_loading.dismiss();
				openNewActivity(MyRegistokActivity.class, msg.getData());
				break;
			case 2:
				pw_loading.dismiss();
				PopupWindow pw = pu.alter("号码已被注册");
				pw.showAtLocation(btn_register, Gravity.CENTER, 0, 0);

			}
		};
	};
	
	/**
	 * Runs on a worker thread because verificationPhone is called synchronously; it only builds a
	 * message and leaves all view changes to handler.
	 */
	Runnable RegisterPhone = new Runnable() {
		public void run() {
			try {
				Message msg = new Message();
				if (mData.verificationPhone(et_mobile.getText()
						.toString())) {
					Bundle bundle = new Bundle();
					bundle.putString("phone", et_mobile.getText()
							.toString());
					msg.setData(bundle);
					msg.what = 1;

				} else {
					Bundle bundle = new Bundle();
					msg.setData(bundle);
					msg.what = 2;
				}

				handler.sendMessage(msg);
			} catch (Exception e) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_regist);
		
		mData = new MyData(this);
		pu = new PopupWindowUtil(this);
		pw_loading = pu.loading();
		
		et_mobile = (EditText) findViewById(R.id.my_regist_mobile_et);
		btn_register = (Button) findViewById(R.id.my_register_commit_mobile_btn);
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the length is checked here: input of exactly 11 characters goes to the
				// server, and a 10-character input is stopped with an alert.
				if (et_mobile.getText().toString().length() != 11) {
					PopupWindow pw = pu.alter("您所输入的号码不是有效的手机号码！");
					pw.showAtLocation(btn_register, Gravity.CENTER, 0, 0);
				} else {
					pw_loading.showAtLocation(btn_register, Gravity.CENTER, 0, 0);
					new Thread(RegisterPhone).start();
				}
			}
		});
		// Registered with StackUtils, whose finishAllActivity runs when MyRegistSuccessActivity is
		// destroyed.
		StackUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StackUtils.getInstance().finishActivity(this);
	}

}
