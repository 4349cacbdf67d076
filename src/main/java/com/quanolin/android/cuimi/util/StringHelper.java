package com.quanolin.android.cuimi.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 字符串工具：取汉字拼音首字母
 */
public class StringHelper {

	/**
	 * 首字母（大写 A~Z），其他字符返回 "#"
	 */
	public static String getHeadChar(String str) {
		String py = getPinYinHeadChar(str);
		if (py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z') {
			return py.substring(0, 1);
		}
		return "#";
	}

	/**
	 * 每个字的拼音首字母（大写）；非汉字保持原样
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			if (py != null && py.length > 0) {
				sb.append(py[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString().toUpperCase();
	}
}
