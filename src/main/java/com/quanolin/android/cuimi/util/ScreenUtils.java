package com.quanolin.android.cuimi.util;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {
	/**
	 * 获取屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
