/*
 * Changes the user's password: the finish button starts updatePwd on a new thread, which checks
 * the three fields and calls MyData.updatePwd with both passwords passed through
 * MD5.createPassword. Each outcome goes to handler as one of four codes, and handler shows the
 * matching message in a popup centred over the old-password field. The checks run in order: any
 * empty field first, then a mismatch between the two new entries, and only then the server call.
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
import com.quanolin.android.yhlibs.utils.MD5;

/**
 * 完成修改密码
 */
public class MyEditpswActivity extends CommonActivity implements View.OnClickListener{
	
	/**
	 * mData and pu are created in onCreate right after inButton, before any click can start
	 * updatePwd.
	 */
	private MyData mData;
	private PopupWindowUtil pu;
	private Button btn_finish;
	private EditText et_oldpwd, et_newpwd, et_newpwd2; // 旧密码、新密码、第二次新密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_editpsw);
		inButton();
		mData = new MyData(this);
		pu = new PopupWindowUtil(this);
	}
	
	// === 初始化控件，设置事件监听器 ===
	private void inButton(){
		et_oldpwd = (EditText) findViewById(R.id.my_edit_oldpwd_et);
		et_newpwd = (EditText) findViewById(R.id.my_edit_newpwd_et);
		et_newpwd2 = (EditText) findViewById(R.id.my_edit_newpwd_et2);
		
		btn_finish = (Button) findViewById(R.id.my_edit_finish_btn);
		btn_finish.setOnClickListener(this);
	}

	// === 设置控件点击事件监听的方法 ===
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 修改密码
		case R.id.my_edit_finish_btn:
			new Thread(updatePwd).start();
			break;
			
		}
	}
	
	// === 自定义变量 ===
	private final int FINDPWD_SUCCESS = 1; // 成功
	private final int FINDPWD_FAILD = 2; // 失败
	private final int PWD_DIFFERENT = 3; // 两次验证密码不同
	private final int PWD_NULL = 4; // 密码未填写
	/**
	 * Bound to the thread that created the activity, so the popups are shown from the UI thread
	 * even though updatePwd runs on another thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case FINDPWD_SUCCESS:
				PopupWindow pw1 = pu.alter("修改成功");
				pw1.showAtLocation(et_oldpwd, Gravity.CENTER, 0, 0);
				break;
			
			case FINDPWD_FAILD:
				PopupWindow pw2 = pu.alter("修改失败");
				pw2.showAtLocation(et_oldpwd, Gravity.CENTER, 0, 0);
				break;
			
			case PWD_DIFFERENT:
				PopupWindow pw3 = pu.alter("两次密码不一致");
				pw3.showAtLocation(et_oldpwd, Gravity.CENTER, 0, 0);
				break;
			
			case PWD_NULL:
				PopupWindow pw4 = pu.alter("密码不能为空");
				pw4.showAtLocation(et_oldpwd, Gravity.CENTER, 0, 0);
				break;
				
			}
		}
	};
	Runnable updatePwd = new Runnable() {
		
		@Override
		public void run() {
			
			String oldpwd = et_oldpwd.getText().toString();
			String newpwd = et_newpwd.getText().toString();
			String newpwd2 = et_newpwd2.getText().toString();
			
			try {
				// An empty string in any field sends PWD_NULL; text made only of spaces counts as
				// filled because nothing is trimmed.
				if (!oldpwd.equals("") && !newpwd.equals("") && !newpwd2.equals("")) {
					if (newpwd.equals(newpwd2)) {
						// Only the hashed values are passed to updatePwd, and its boolean result
						// chooses success or failure; an exception ends the run with no message
						// sent.
						if (mData.updatePwd(MD5.createPassword(oldpwd), MD5.createPassword(newpwd))) {
							handler.sendEmptyMessage(FINDPWD_SUCCESS);
						} 
						else {
							handler.sendEmptyMessage(FINDPWD_FAILD);
						}
					} 
					else {
						handler.sendEmptyMessage(PWD_DIFFERENT);
					}
				} 
				else {
					handler.sendEmptyMessage(PWD_NULL);
				}
			} 
			catch (Exception e) {
				
			}
		}
	};

}
