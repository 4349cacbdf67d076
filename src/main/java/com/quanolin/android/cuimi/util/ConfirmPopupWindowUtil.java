/*
 * Wraps a full-screen PopupWindow confirm dialog inflated from a layout, with a title, content
 * text, an optional input box and confirm and cancel buttons. The constructor inflates and binds
 * every view, so the setters work before show is called. Both buttons route through this object's
 * onClick to the caller's listener. Cancel dismisses first, but confirm leaves the popup open, so
 * the caller must call hide.
 */
package com.quanolin.android.cuimi.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

public class ConfirmPopupWindowUtil implements View.OnClickListener {

	private Activity act;
	private View v_top;
	/**
	 * A value of 1 hides the input box, and any other value keeps it visible.
	 */
	private int type;
	private View.OnClickListener listener;

	// main
	private View v;

	// popupWindow
	private PopupWindow pw;

	private TextView tv_title, tv_content;
	private Button btn_confirm, btn_cancel;

	private EditText et_content;

	public ConfirmPopupWindowUtil(Activity act, View v_top,
			View.OnClickListener listener, int type) {
		this.act = act;
		this.v_top = v_top;
		this.listener = listener;
		this.type = type;

		// popupWindow
		v = this.act.getLayoutInflater().inflate(
				R.layout.common_popupwindow_confirm, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		initButton();
	}

	/**
	 * 显示弹窗
	 */
	public void show() {
		// Focus is set before showing because a PopupWindow picks up focusability when it is
		// shown, and the EditText needs focus to take typing.
		pw.setFocusable(true);
		pw.showAtLocation(v_top, Gravity.CENTER, 0, 0);
	}

	/**
	 * 隐藏弹窗
	 */
	public void hide() {
		// The check lets hide be called safely when the popup was never shown or is already
		// dismissed.
		if (pw.isShowing()) {
			pw.dismiss();
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	public void setContentHint(String hint) {
		et_content.setHint(hint);
	}

	/**
	 * With type 1 the box is hidden, so this returns only what setValue put there, or an empty
	 * string.
	 */
	public String getValue() {
		return et_content.getText().toString();
	}

	public void setValue(String str) {
		et_content.setText(str);
	}

	/**
	 * 初始化弹窗按钮
	 */
	private void initButton() {
		tv_title = (TextView) v.findViewById(R.id.common_confirm_title_tv);
		tv_content = (TextView) v.findViewById(R.id.common_confirm_content_tv);
		et_content = (EditText) v.findViewById(R.id.common_confirm_content_et);

		btn_confirm = (Button) v.findViewById(R.id.common_pw_complete_btn);
		btn_cancel = (Button) v.findViewById(R.id.common_pw_cancel_btn);

		// 类型1：不显示输入框
		if (type == 1) {
			et_content.setVisibility(View.GONE);
		}

		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The shared listener can tell the buttons apart by v.getId().
		case R.id.common_pw_cancel_btn:
			hide();
			listener.onClick(v);
			break;
		case R.id.common_pw_complete_btn:
			listener.onClick(v);
			break;
		default:
			break;
		}
	}

}
