/*
 * Hashes the UTF-8 bytes of a string with MD5.
 */
package com.quanolin.android.yhlibs.utils;

import java.security.MessageDigest;

/**
 * 密码加密：MD5，32 位小写十六进制
 */
public class MD5 {

	public static String createPassword(String plain) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, which prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
