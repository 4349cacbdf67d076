package com.quanolin.android.cuimi.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册、登录流程的Activity栈
 */
public class StackUtils {
	private static StackUtils instance;
	private List<Activity> activitys = new ArrayList<Activity>();

	public static synchronized StackUtils getInstance() {
		if (instance == null) {
			instance = new StackUtils();
		}
		return instance;
	}

	/**
	 * 加入栈
	 */
	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	/**
	 * 移出栈并关闭
	 */
	public void finishActivity(Activity activity) {
		activitys.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭栈中所有Activity
	 */
	public void finishAllActivity() {
		List<Activity> list = new ArrayList<Activity>(activitys);
		activitys.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
