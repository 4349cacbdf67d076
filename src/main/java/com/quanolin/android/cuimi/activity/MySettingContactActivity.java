/*
 * Loads the contact details and shows them in three text views. onCreate binds the views, creates
 * mData and then starts a worker thread that fills the shared list from mData.about(). When the
 * list is non-null, the worker posts SETCONTACT_SUCCESS, and the handler then reads the list on
 * the main thread. Any exception during the fetch is swallowed, so the views keep their layout
 * text.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.AboutListItem;

import java.util.List;

/**
 * 联系方式
 */
public class MySettingContactActivity extends CommonActivity{

	/**
	 * The only message code, which tells the handler that the list is ready.
	 */
	private static final int SETCONTACT_SUCCESS = 1;//成功
	/** 接受服务器返回数据*/
	private List<AboutListItem> list;
	private TextView tv_time,tv_phone,tv_weixin;
	
	private MyData mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_contact);
		inButton();
		// This must come before the thread starts, because run() uses mData straight away.
		mData = new MyData(this);
		new Thread(setcontact).start();
	}
	private void inButton() {
		tv_time = (TextView) findViewById(R.id.my_setting_contact_time);
		tv_phone = (TextView) findViewById(R.id.my_setting_contact_phone);
		tv_weixin = (TextView) findViewById(R.id.my_setting_contact_weixin);
	
	}
	
	
	
	
	
	/**
	 * 显示联系方式
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETCONTACT_SUCCESS:
				// Each item is checked against all three codes, so the order of the list does not
				// matter. If several items share a code, the last one's content stays in the view.
				for(int i=0;i< list.size();i++){
					if(list.get(i).getStype().equals("gzsj")){
						tv_time.setText(list.get(i).getScontent());
					}
					if(list.get(i).getStype().equals("lxdh")){
						tv_phone.setText(list.get(i).getScontent());
					}
					if(list.get(i).getStype().equals("wxgzh")){
						tv_weixin.setText(list.get(i).getScontent());
					}
				}
				
				break;
				
			default:
				break;
			}
		};
	};
	
	
	
	
	
	
	
	
	
	
	
	
	Runnable setcontact = new Runnable() {
		
		@Override
		public void run() {
			try{
				list = mData.about();
				// A null result sends no message at all, so the handler never reads a null list.
				if(null!=list){
					handler.sendEmptyMessage(SETCONTACT_SUCCESS);
					
				}
			}catch(Exception e){
				
			}
		}
	};
}
