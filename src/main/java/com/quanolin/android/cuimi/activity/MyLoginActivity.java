/*
 * Login screen: the stored username and auto-login flag are restored from TParamsSmallDao, and the
 * entered password is hashed with MD5.createPassword before login. Login runs on a background
 * thread. On success it uploads the location, saves the credentials according to the auto-login
 * box, and posts 1 so the handler closes the screen. A failed login or any exception posts 2,
 * which shows the prompt popup. The activity adds itself to StackUtils in onCreate and removes
 * itself in onDestroy.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.util.BdLocationUtil;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.StackUtils;
import com.quanolin.android.yhlibs.utils.MD5;

/**
 * 登陆页
 * 
 */
public class MyLoginActivity extends CommonActivity implements
		View.OnClickListener {
	private PopupWindowUtil pu = null;
	private TParamsSmallDao pdao = null;
	private MyData myData = null;
	// 注册
	private TextView tv_register;
	// 忘记密码
	private TextView tv_forget;
	// 密码
	private EditText et_pwd;
	// 用户名
	private EditText et_username;
	// 自动登录
	private CheckBox cb_auto;
	// 登录
	private Button btn_login;
	private PopupWindow pw_prompt;
	
	// 加载框
	private View v_loading;
	private PopupWindow pw_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_login);
		// 初始化
		pdao = TParamsSmallDao.getDao(getApplicationContext());
		myData = new MyData(getApplicationContext());
		pu = new PopupWindowUtil(this);
		// 控件初始化
		initButton();
		// 控件事件
		initClick();
		// The failure prompt is built once and shown again for each failed login.
		pw_prompt = pu.alter("登录失败");
		// The box is checked only when the stored flag is exactly "Y"; the stored value must be
		// non-null because equals is called on it.
		cb_auto.setChecked(pdao.getValue(GlobalParams.DB_LOGINAUTO).equals("Y"));
		et_username.setText(pdao.getValue(GlobalParams.DB_LOGINUSER));
		v_loading=getLayoutInflater().inflate(R.layout.common_loading_with_text, null);
		pw_loading=new PopupWindow(v_loading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
		StackUtils.getInstance().addActivity(MyLoginActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StackUtils.getInstance().finishActivity(MyLoginActivity.this);
	}
	// 控件初始化
	private void initButton() {
		tv_register = (TextView) findViewById(R.id.my_login_regist_tv);
		tv_forget = (TextView) findViewById(R.id.my_login_forget_tv);
		et_username = (EditText) findViewById(R.id.my_login_name_et);
		et_pwd = (EditText) findViewById(R.id.my_login_pwd_et);
		cb_auto = (CheckBox) findViewById(R.id.my_login_auto_cb);
		btn_login = (Button) findViewById(R.id.my_login_btn);
	}

	// 控件事件
	private void initClick() {
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_login_btn:// 登陆
			// Each tap starts a separate login thread.
			new Thread(LoginRunnable).start();
			break;
		case R.id.my_login_regist_tv:// 注册
			openNewActivity(MyRegistActivity.class);
			break;
		case R.id.my_login_forget_tv:// 忘记密码
			openNewActivity(MyFindpswActivity.class);
			break;
		default:
			break;
		}
	}

	// 登陆处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 closes the screen after a successful login, and code 2 shows the failure
			// prompt centred in the window.
			case 1:
				Log.v("连接", "登录成功");
				MyLoginActivity.this.finish();
				break;
			case 2:
				pw_prompt.showAtLocation(btn_login, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		}
	};

	// 登陆线程
	Runnable LoginRunnable = new Runnable() {
		@Override
		public void run() {
			// what starts at 0, but every path below sets it to 1 or 2 before the message is sent.
			Message msg = new Message();
			try {
				// The hashed password is sent, and the same hash is what gets stored when
				// auto-login is checked.
				if (myData.login(et_username.getText().toString(),
						MD5.createPassword(et_pwd.getText().toString())) == true) {
					BdLocationUtil.getNewInstance(MyLoginActivity.this).uploadLocation();
					
					// The username is saved in both branches; only the checked branch keeps the
					// password hash, and the unchecked branch deletes any hash saved earlier.
					if (cb_auto.isChecked()) {
						pdao.save(GlobalParams.DB_LOGINUSER, et_username.getText().toString());
						pdao.save(GlobalParams.DB_LOGINPWD, MD5.createPassword(et_pwd.getText().toString()));
						pdao.save(GlobalParams.DB_LOGINAUTO, "Y");
					} else {
						pdao.save(GlobalParams.DB_LOGINUSER, et_username.getText().toString());
						pdao.delete(GlobalParams.DB_LOGINPWD);
						pdao.save(GlobalParams.DB_LOGINAUTO, "N");
					}
					msg.what = 1;
				} else {
					msg.what = 2;
				}
			} catch (Exception e) {
				Log.v("异常", e.toString());
				// An exception thrown after a successful login, for example while uploading the
				// location or saving values, is also reported as a failed login.
				msg.what = 2;
			}
			// The result goes through the handler because finishing the screen and showing the
			// popup must happen on the main thread.
			handler.sendMessage(msg);
		}
	};

}
