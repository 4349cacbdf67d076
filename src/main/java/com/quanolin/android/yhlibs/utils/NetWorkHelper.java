/*
 * Blocking HTTP helpers built on HttpURLConnection. The POST and GET methods pass their connection
 * to readText, which checks for status 200 and decodes the body read by readAll as UTF-8.
 * downLoadPicture writes the same raw bytes to a file instead. Every request uses the same
 * 15-second connect and read timeouts and disconnects in finally, whatever the outcome.
 */
package com.quanolin.android.yhlibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：阻塞式 HTTP 请求，须在工作线程中调用（isNetworkAvailable 除外）。
 * 失败时返回 null，不抛出异常。
 */
public class NetWorkHelper {

	/**
	 * In milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the call gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * POST 表单（UTF-8），返回响应文本；值为 null 的参数不发送
	 */
	public static String downloadTextByPost(String url, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					// The separator goes only between kept pairs, so skipped null values leave no
					// stray '&': a=1, b=null, c=2 gives a=1&c=2 in iteration order.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
			// With null params, or only null values, the body is empty and the content length is
			// 0.
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The fixed length sends the body size up front and lets the body be streamed rather
			// than buffered by the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			return readText(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET 请求，返回响应文本
	 */
	public static String getNetWorkText(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return readText(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载图片 rootUrl+name 保存到 localDir+name（自动创建目录）；name 为空时不做任何事
	 */
	public static void downLoadPicture(String rootUrl, String name, String localDir) {
		if (name == null || name.length() == 0) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(rootUrl + name).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 answer leaves any existing file untouched, because the file is only opened
			// after the whole body has been read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			byte[] data = readAll(conn.getInputStream());
			// The path is plain concatenation, so localDir needs a trailing separator for name to
			// land inside it.
			File file = new File(localDir + name);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// 下载失败则跳过
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readText(HttpURLConnection conn) throws Exception {
		// A non-200 answer returns null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return new String(readAll(conn.getInputStream()), "UTF-8");
	}

	private static byte[] readAll(InputStream is) throws Exception {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, and each chunk of up to 8192 bytes is
			// appended.
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			// The stream is closed even when reading fails.
			is.close();
		}
	}
}
