/*
 * Closes the given popup on any touch of the view it is attached to, whatever the event type.
 */
package com.quanolin.android.cuimi.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击弹窗，弹窗自动消失
 */
public class PopupWindowOnTouchCloseListener implements View.OnTouchListener {
	private PopupWindow pw;

	public PopupWindowOnTouchCloseListener(PopupWindow pw) {
		this.pw = pw;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
		// Returning true consumes every event, so the view's own click handling never runs.
		return true;
	}
}
