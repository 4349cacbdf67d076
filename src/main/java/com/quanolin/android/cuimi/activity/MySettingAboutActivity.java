/*
 * Shows the app's version name and an about text. The version comes from the package manager on
 * the main thread, while setabout fetches a list from the server on a new thread. When the list is
 * not null, the handler is sent SETABOUT_SUCCESS and shows the entry whose stype is "gywm".
 */
package com.quanolin.android.cuimi.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.AboutListItem;

import java.util.List;

/**
 * 关于我们
 */
public class MySettingAboutActivity extends CommonActivity {

	private static final int SETABOUT_SUCCESS = 1;//成功
	/** 接受服务器返回数据*/
	private List<AboutListItem> list;
	private TextView tv_version, tv_content;

	private MyData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_about);
		tv_version = (TextView) findViewById(R.id.my_setting_about_version_tv);
		tv_content = (TextView) findViewById(R.id.my_setting_about_content_tv);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, the version text stays as laid out.
			tv_version.setText(pi.versionName);
		} catch (Exception e) {
		}
		mData = new MyData(this);
		new Thread(setabout).start();
	}

	/**
	 * 显示关于信息
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETABOUT_SUCCESS:
				for (int i = 0; i < list.size(); i++) {
					// Every entry with stype "gywm" is applied in turn, so the last match wins;
					// with no match the content is left unchanged.
					if (list.get(i).getStype().equals("gywm")) {
						tv_content.setText(list.get(i).getScontent());
					}
				}
				break;
			}
		};
	};

	Runnable setabout = new Runnable() {

		@Override
		public void run() {
			try {
				list = mData.about();
				// A null list or an exception sends no message, so the screen keeps its layout
				// text.
				if (null != list) {
					handler.sendEmptyMessage(SETABOUT_SUCCESS);
				}
			} catch (Exception e) {

			}
		}
	};
}
