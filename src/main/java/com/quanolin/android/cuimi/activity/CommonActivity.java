/*
 * Base activity that subclasses extend for shared connectivity handling, a loading panel,
 * pull-to-refresh grid labels and navigation. A subclass calls setSubHander, which builds the
 * connectivity helper tied to connectNetWorkHandler. That handler shows or hides the offline
 * notice and, on success, switches to the loading panel and forwards message 1101 to the subclass
 * handler. initLoading must run after the content view is set, before showLoading or hideLoading.
 */
package com.quanolin.android.cuimi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.util.ConnectNetWorkUtil;

public class CommonActivity extends Activity {

	private Handler subHandler;

	private LinearLayout ll_main;
	private LinearLayout ll_loading;

	private ConnectNetWorkUtil cu = null;

	/**
	 * Call this before any message reaches connectNetWorkHandler, since cu and subHandler start as
	 * null.
	 */
	protected void setSubHander(Handler subHandler) {
		this.subHandler = subHandler;
		cu = new ConnectNetWorkUtil(this, R.id.common_top,
				connectNetWorkHandler);
	}

	protected void initLoading() {
		ll_main = (LinearLayout) findViewById(R.id.body_main_ll);
		ll_loading = (LinearLayout) findViewById(R.id.body_loading_ll);
	}

	protected Handler connectNetWorkHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1220:
				Log.v("提示", "连接网络失败！");
				cu.showUnConnect();
				break;
			case 1221:
				Log.v("提示", "连接网络成功！");
				cu.hideUnConnecting();
				showLoading();
				// The subclass handler receives 1101 after a 1223 ms delay, while the loading
				// panel is showing.
				subHandler.sendEmptyMessageDelayed(1101, 1223);
				break;
			case 1222:
				subHandler.sendEmptyMessage(1222);
				break;
			// Unlike case 1220, which only shows the offline notice, this first calls
			// hideUnConnecting.
			case 1000:
				cu.hideUnConnecting();
				cu.showUnConnect();
				break;
			}
		}
	};

	protected void showLoading() {
		this.ll_main.setVisibility(View.GONE);
		this.ll_loading.setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		this.ll_main.setVisibility(View.VISIBLE);
		this.ll_loading.setVisibility(View.GONE);
	}

	protected void initGridView(PullToRefreshGridView gv) {
		gv.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
		gv.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
		// BOTH lets the grid refresh from either end, but the labels above go only to the end-side
		// layout proxy.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void goBack(View view) {
		finish();
	}

	public void openNewActivity(Class clz) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		startActivity(intent);
	}

	public void openNewActivity(Class clz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
