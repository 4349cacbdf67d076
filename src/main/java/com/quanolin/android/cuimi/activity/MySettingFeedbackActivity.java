/*
 * Feedback screen. A worker fetches the about list and the handler shows the content of the "yjfk"
 * item as a note. Tapping submit starts a second worker, which checks the edit text and calls
 * mData.feedback. That worker posts one of three result codes, and the handler turns each code
 * into a centered popup message. The handler is the only path by which the workers' results reach
 * the views. The list field is shared between the fetch thread and the handler. Exceptions in
 * either worker are swallowed silently.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.AboutListItem;
import com.quanolin.android.cuimi.util.PopupWindowUtil;

import java.util.List;

/**
 * 用户反馈
 */
public class MySettingFeedbackActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Codes 1 to 3 report the outcome of a submission, and code 4 reports that the about list has
	 * been fetched.
	 */
	private static final int SETFEEDBACK_SUCCESS = 1;//成功
	private static final int SETFEEDBACK_FAILD = 2;//失败
	private static final int SETFEEDBACK_NULL = 3;//内容为空
	private static final int GETTEXT_SUCCESS = 4;//获取注意事项内容
	/** 用户反馈编辑框*/
	private EditText et_feedback;
	/** 用户反馈提交按钮*/
	private Button btn_feedback;
	/** 接受服务器返回数据*/
	private List<AboutListItem> list;
	
	/** 注意事项*/
	private TextView tv_feedback;
	/** 消息弹窗工具类*/
	private PopupWindowUtil pu;
	/** 提示信息弹窗*/
	PopupWindow pw;
	private MyData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_feedback);
		inButton();
		mData = new MyData(this);
		// pu must exist before any result message can reach the handler.
		pu = new PopupWindowUtil(this);
		new Thread(setText).start();
	}
	private void inButton() {
		et_feedback = (EditText) findViewById(R.id.my_setting_feedback_et);
		btn_feedback = (Button) findViewById(R.id.my_setting_feedback_btn);
		tv_feedback = (TextView) findViewById(R.id.my_setting_feedback_tv);
		btn_feedback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_setting_feedback_btn://提交
				// Each tap starts a new thread, so tapping twice sends two independent requests.
				new Thread(setFeedback).start();
			    break;
		}
	}
	/**
	 * 用户反馈
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETFEEDBACK_SUCCESS:
				// Each result replaces the popup held in pw with a new one anchored on the edit
				// text.
				pw =pu.alter("发送成功");
				pw.showAtLocation(et_feedback, Gravity.CENTER, 0, 0);
				break;
			case SETFEEDBACK_FAILD:
				pw =pu.alter("发送失败");
				pw.showAtLocation(et_feedback, Gravity.CENTER, 0, 0);
				break;
			case SETFEEDBACK_NULL:
				pw =pu.alter("内容不能为空");
				pw.showAtLocation(et_feedback, Gravity.CENTER, 0, 0);
				break;
			case GETTEXT_SUCCESS:
				// GETTEXT_SUCCESS is posted even when about() returns null, so the list is checked
				// here.
				if(null!=list){
					for(int i=0;i< list.size();i++){
						if(list.get(i).getStype().equals("yjfk")){
							tv_feedback.setText(list.get(i).getScontent());
						}
					}
				}
				break;
			}
		};
	};
	
	
	
	Runnable setFeedback = new Runnable() {
		
		@Override
		public void run() {
			try{
				String content = et_feedback.getText().toString();
				Log.v("content", content);
				// Only an exactly empty string counts as empty. For example, "  " (two spaces) is
				// still sent to feedback.
				if(!content.equals("")){
					if(mData.feedback(content)){
						handler.sendEmptyMessage(SETFEEDBACK_SUCCESS);
					}else{
						handler.sendEmptyMessage(SETFEEDBACK_FAILD);
					}
				}else{
					handler.sendEmptyMessage(SETFEEDBACK_NULL);
				}
			}catch(Exception e){
				
			}
		}
	};
	/**
	 * 请求关于信息
	 */
	Runnable setText = new Runnable() {
		
		@Override
		public void run() {
			try{
				list = mData.about();
				// This is posted whatever about() returns, and the handler does the null check.
				handler.sendEmptyMessage(GETTEXT_SUCCESS);
			}catch(Exception e){
				
			}
		}
	};
}
