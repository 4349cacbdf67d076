/*
 * Hides the soft keyboard for whichever view currently has focus in the given activity.
 */
package com.quanolin.android.cuimi.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {
	/**
	 * 隐藏软件输入法
	 */
	public static void hideInput(Activity act){
		// Any failure is swallowed, so the call then does nothing. One such failure is
		// getCurrentFocus returning null when no view has focus.
		try{
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			
		}
	}
}
