/*
 * Shows network popups centred over the activity view with id mainId. One is a "not connected"
 * panel with retry, open settings and cancel, and the other is a loading popup built by
 * PopupWindowUtil. Retry dismisses the panel, shows the loading popup and polls availability on a
 * worker thread. Results go back as handler messages: 1221 when the network is found, 1000 after
 * five failed checks, and 1222 on cancel. The caller's Handler decides what follows, including
 * calling hideUnConnecting.
 */
package com.quanolin.android.cuimi.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

/**
 * 检验网络连接是否成功
 */
public class ConnectNetWorkUtil implements View.OnClickListener {

	private Activity act;
	/**
	 * The view with this id must exist in act when a popup is shown, because it is the anchor for
	 * showAtLocation.
	 */
	private int mainId;
	private View v_connect;
	private PopupWindow pw_connect, pw_connecting;
	private TextView tv_retry, tv_connect, tv_cancel;
	private PopupWindowUtil pu;
	/**
	 * The worker thread reports only through this handler, so its handleMessage runs on the
	 * handler's own Looper thread, which is where the popups can be changed.
	 */
	private Handler handler;

	public ConnectNetWorkUtil(Activity act, int mainId, Handler handler) {
		this.act = act;
		this.mainId = mainId;
		this.handler = handler;
		pu = new PopupWindowUtil(this.act);
		pw_connecting = pu.loadingWithText("网络正在连接中，请耐心等候");

		v_connect = act.getLayoutInflater().inflate(
				R.layout.common_pw_connet_to_network, null);
		// The false argument makes the panel non-focusable.
		pw_connect = new PopupWindow(v_connect, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);

		tv_retry = (TextView) v_connect
				.findViewById(R.id.common_pw_connect_to_network_retry_tv);
		tv_connect = (TextView) v_connect
				.findViewById(R.id.common_pw_connect_to_network_connect_tv);
		tv_cancel = (TextView) v_connect
				.findViewById(R.id.common_pw_connect_to_network_cancel_tv);

		tv_retry.setOnClickListener(this);
		tv_connect.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	public void showUnConnect() {
		pw_connect.showAtLocation((View) act.findViewById(mainId), Gravity.CENTER, 0,
				0);
	}

	public void hideUnConnect() {
		pw_connect.dismiss();
	}

	public void showConnecting() {
		pw_connecting.showAtLocation((View) act.findViewById(mainId), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Nothing in this class dismisses the loading popup after a retry, so the code that handles
	 * the result codes has to call this.
	 */
	public void hideUnConnecting() {
		pw_connecting.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_pw_connect_to_network_retry_tv:
			pw_connect.dismiss();
			showConnecting();

			// The sleeps run off the UI thread so the loading popup stays responsive.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The counter is declared outside the loop so that after it ends, i == 5 means
					// every check failed, while break leaves it below 5.
					int i = 0;
					// There are up to five checks one second apart. If the network appears on the
					// third check (i = 2), 1221 is sent after about two seconds and 1000 is not
					// sent. If every check fails, 1000 arrives after about five seconds.
					for (; i < 5; i++) {
						if (NetWorkHelper.isNetworkAvailable(act)) {
							handler.sendEmptyMessage(1221);
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}

					if (i == 5) {
						handler.sendEmptyMessage(1000);
					}
				}
			}).start();
			break;

		case R.id.common_pw_connect_to_network_connect_tv:
			// The panel stays open while the system wireless settings are shown, so the user can
			// press retry on return.
			Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			act.startActivity(mIntent);
			break;

		case R.id.common_pw_connect_to_network_cancel_tv:
			handler.sendEmptyMessage(1222);
			pw_connect.dismiss();
			break;

		default:
			break;
		}
	}

}
