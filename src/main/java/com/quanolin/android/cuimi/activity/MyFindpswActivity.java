/*
 * Password recovery screen: the user asks for a verification code for a phone number, sees a
 * 60-second countdown in the code field's hint, and then submits the phone number and code.
 * Network calls run in the getCode and getPwd runnables on new threads and report back through
 * handler status codes. A java.util.Timer ticks once a second on its own thread and posts
 * STATUS_ACCOUNT or STATUS_STOP_ACCOUNT; the handler owns overtime and decrements it on the main
 * thread. A successful recovery opens MyFindpswokActivity.
 */
package com.quanolin.android.cuimi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.util.PopupWindowUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class MyFindpswActivity extends CommonActivity implements
		View.OnClickListener {
	// 手机号
	private EditText et_phone;
	// 验证码
	private EditText et_code;
	// 获取验证码
	private Button btn_getcode;
	// 提交
	private Button btn_getpwd;
	// 提示框
	private PopupWindowUtil pu;
	// 倒计时
	private int overtime = 60;
	// 定时器
	private Timer timer;
	// 用户
	private MyData mData;
	// 状态
	private final int STATUS_ACCOUNT = 1;
	//停止
	private final int STATUS_STOP_ACCOUNT=2;
	// 获取验证码成功
	private final int STATUS_GETCODE_SUCCESS = 3;
	// 获取获取验证码失败
	private final int STATUS_GETCODE_FAILD = 4;
	// 找回密码成功
	private final int STATUS_FINDPWD_SUCCESS=5;
	// 找回密码失败
	private final int STATUS_FINDPWD_FAILD=6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_findpsw);
		initButton();
		mData = new MyData(this);
		// A timer is created here so that the cancel in onClick has an object to act on before any
		// code has been requested.
		timer = new Timer();

	}

	/**
	 * 初始化按钮并给予相应操作
	 */
	private void initButton() {
		et_phone = (EditText) findViewById(R.id.my_register_number);
		et_code = (EditText) findViewById(R.id.my_register_vernumber);
		btn_getcode = (Button) findViewById(R.id.ver_button);
		btn_getcode.setOnClickListener(this);
		btn_getpwd = (Button) findViewById(R.id.next_button);
		btn_getpwd.setOnClickListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_ACCOUNT:
				// Each tick lowers the counter by one and shows it in the hint, for example 60
				// becomes 59, giving "请在59秒内输入验证码".
				overtime--;
				et_code.setHint("请在" + overtime + "秒内输入验证码");
				break;
            case STATUS_STOP_ACCOUNT:
            	// When the counter reaches 0 the ticks stop and the get-code button is enabled
            	// again.
            	timer.cancel();
            	et_code.setHint("请再次获取验证码");
            	setRegetTrue();
            	break;
			case STATUS_GETCODE_SUCCESS:
				// A cancelled java.util.Timer cannot be scheduled again, so a fresh Timer is
				// created and the counter is reset to 60 each time a code is sent.
				overtime = 60;
				timer = new Timer();
				// The first tick fires at once and the rest follow every 1000 ms; after 60
				// decrements the next tick sees 0 and sends the stop message.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (overtime == 0) {
							handler.sendEmptyMessage(STATUS_STOP_ACCOUNT);
						} else {
							handler.sendEmptyMessage(STATUS_ACCOUNT);
						}
					}
				}, 0, 1000);
				break;
			case STATUS_GETCODE_FAILD:
				et_code.setHint("获取失败！请再次获取验证码");
				// After a failed request the button is enabled again straight away, with no
				// countdown.
				setRegetTrue();
				break;
			case STATUS_FINDPWD_SUCCESS:
				Log.v("提示", "找回成功");
				openNewActivity(MyFindpswokActivity.class);
				break;
			// A failed recovery is only logged, and the user stays on this screen.
			case STATUS_FINDPWD_FAILD:
				Log.v("提示", "找回失败");
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ver_button:
			// Any running countdown is stopped first, and the button stays disabled until the code
			// request fails or the new countdown ends.
			timer.cancel();
			et_code.setHint("正在重新获取验证码");
			setRegetFalse();
			new Thread(getCode).start();
			break;
		case R.id.next_button:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新获取按钮为可用
	 */
	private void setRegetTrue() {
		btn_getcode.setBackgroundColor(getResources().getColor(
				R.color.common_tone));
		btn_getcode.setClickable(true);
	}

	/**
	 * 重新获取按钮不可用
	 */
	private void setRegetFalse() {
		btn_getcode.setBackgroundColor(Color.LTGRAY);
		btn_getcode.setClickable(false);
	}

	/**
	 * 获取验证码操作
	 */
	Runnable getCode = new Runnable() {
		@Override
		public void run() {
			try {
				// Any non-null result from getCode counts as success; an exception is only logged,
				// so the button then stays disabled.
				if (mData.getCode(et_phone.getText().toString(), 2) != null) {
					handler.sendEmptyMessage(STATUS_GETCODE_SUCCESS);
				} else {
					handler.sendEmptyMessage(STATUS_GETCODE_FAILD);
				}
			} catch (Exception e) {
				Log.v("提示", e.toString());
			}
		}
	};

	/**
	 * 判断手机号和验证码是否为空，两个都不为空向服务器提交
	 */
	private void check() {
		String phone = et_phone.getText().toString();
		// The checks run in order: empty phone, then a length other than 11 (for example a
		// 10-digit number), then an empty code; a request is sent only if all three pass.
		if (phone.equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(this, "手机号码必须为11位", Toast.LENGTH_SHORT).show();
		} else if (et_code.getText().toString().equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(getPwd).start();
		}
	}

	/**
	 * 找回密码
	 */
	Runnable getPwd = new Runnable() {
		@Override
		public void run() {
			try {
				// findPwd returns a boolean, and only true leads to the success screen.
				if (mData.findPwd(et_phone.getText().toString(), et_code.getText().toString()) == true) {
					handler.sendEmptyMessage(STATUS_FINDPWD_SUCCESS);
					Log.v("SUCCESS", "SUCCESS");
				} else {
					handler.sendEmptyMessage(STATUS_FINDPWD_FAILD);
					Log.v("FAILD", "FAILD");
				}
			} catch (Exception e) {
				Log.v("提示", e.toString());
			}
		}
	};

}
