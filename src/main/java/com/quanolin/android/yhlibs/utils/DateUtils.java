/*
 * Static helpers that format and parse timestamps with SimpleDateFormat in the Chinese locale,
 * building a new formatter on every call.
 */
package com.quanolin.android.yhlibs.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 按格式输出时间；ts 为 null 时返回 ""
	 */
	public static String getTime(Timestamp ts, String pattern) {
		if (ts == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(ts);
	}

	/**
	 * 按格式解析时间；无法解析时返回 null
	 */
	public static Timestamp getTimeByString(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// Any failure, including an invalid pattern, is caught and yields null.
			return new Timestamp(new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前时间
	 */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
