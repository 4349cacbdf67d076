/*
 * Builds full-screen PopupWindow objects from the given activity's layout resources, and shows or
 * hides them. The factory methods inflate a layout, optionally put a message into its TextView,
 * and optionally attach PopupWindowOnTouchCloseListener to the body view. Callers then pass the
 * window to OpenNewPopWindow, and later to DismissPopWindow or PwSleepDismiss.
 */
package com.quanolin.android.cuimi.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.listener.PopupWindowOnTouchCloseListener;

public class PopupWindowUtil {
	private Activity act;
	private LayoutInflater inflater;
	ImageView iv_new;
	ImageView iv_low;
	ImageView iv_high;
    public PopupWindowUtil(Activity act){
    	this.act = act;
    	this.inflater = act.getLayoutInflater();
    }
    
	/**
	 * 获取弹窗
	 * resId弹窗的xml id
	 */
	public PopupWindow getPopUpWindow(int resId){
		View v_body = inflater.inflate(resId, null);
		// The window fills the whole parent in both directions, and the final false makes it
		// non-focusable.
		return new PopupWindow(v_body, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,false);
	}
	
	/**
	 * 获取弹窗
	 * resId弹窗的xml id，点击弹窗，弹窗自动消失
	 */
	public PopupWindow getPopupWindowTouchDisplay(int resId){
		View v_body = inflater.inflate(resId, null);
		PopupWindow pw = new PopupWindow(v_body, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,false);
		// The listener receives the window itself, so a touch on the inflated body can close it.
		v_body.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw));
		return pw;
	}
	
	
	/**
	 * 获取带修饰的加载弹窗的窗体
	 */
	public PopupWindow loading(){
		return getPopUpWindow(R.layout.common_popup_loading);
	}
	
	/**
	 * 获取带修饰的加载弹窗的窗体
	 */
	public PopupWindow loadingWith(){
		// Uses the same layout as loadingWithText but leaves its text as the layout defines it.
		return getPopUpWindow(R.layout.common_loading_with_text);
	}
	
	/**
	 * 获取带信息的加载弹窗窗体
	 * text 弹窗要显示的文字消息
	 */
	public PopupWindow loadingWithText(String text){
		View v_body = inflater.inflate(R.layout.common_loading_with_text, null);
		PopupWindow pw = new PopupWindow(v_body, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,false);
		
		TextView tv = (TextView)v_body.findViewById(R.id.common_loading_text_tv);
		tv.setText(text);
		return pw;
	}
	
	/**
	 * 获取带信息的提醒弹窗窗体,点击后消失
	 * text 弹窗要显示的文字消息
	 */
	public PopupWindow alter(String text){
		View v_body = inflater.inflate(R.layout.common_alter, null);
		PopupWindow pw = new PopupWindow(v_body, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,false);
		TextView tv = (TextView)v_body.findViewById(R.id.common_alter_text_tv);
		tv.setText(text);
		v_body.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw));
		return pw;
	}
	
	/**
	 * 新开弹窗
	 */
	public void OpenNewPopWindow(PopupWindow pw,View v){
        // A null window is ignored; otherwise it is centred over the window that contains v.
        if(pw != null){
                pw.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
	}
	
	/**
	 * 隐藏弹窗
	 */	
	public void DismissPopWindow(PopupWindow pw){
        // Dismisses only a window that is showing, so repeated calls do nothing.
        if (null != pw && pw.isShowing()) {
        	pw.dismiss();
        }
	}
	/**
	 * 延时后隐藏弹窗
	 */
	public void PwSleepDismiss(PopupWindow pw){
		// Blocks the calling thread for 500 ms before dismissing; on the UI thread this freezes
		// input for that time. An interrupt is logged, and the dismissal still happens.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Log.v("弹窗延时隐藏", e.toString());
		}
		DismissPopWindow(pw);
	}
}
