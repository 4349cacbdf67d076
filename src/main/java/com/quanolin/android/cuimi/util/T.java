package com.quanolin.android.cuimi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class T {
	/**
	 * 短时间显示提示
	 */
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
