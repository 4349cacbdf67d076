/*
 * Creates directories and files under the external storage root and copies an InputStream into a
 * new file there. Paths passed to the methods are relative to that root, which the constructor
 * captures once with a trailing slash. writeFile combines createDirectory, isExistsFile and
 * createFile, so an existing file is left untouched.
 */
package com.quanolin.android.cuimi.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地存储操作帮助类
 */
public class StorageHelper {
	private String SDCARD = null;

	/**
	 * 构造函数
	 */
	public StorageHelper() {
		//得到当前外部存储设备的目录
		SDCARD = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 取SD卡路径
	 */
	public String getSDCardPath() {
		return SDCARD;
	}

	/**
	 * 创建目录
	 * 
	 * @param newPath
	 */
	public boolean createDirectory(String newPath) {
		File myFilePath = new File(SDCARD + newPath);
		// mkdir creates only the last path level, and returns false if that level already exists
		// or its parent is missing.
		return myFilePath.mkdir();
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 * @param fileName
	 */
	public File createFile(String path, String fileName) {
		File file;
		try {
			file = new File(SDCARD + path + "/" + fileName);
			// createNewFile returns false when the file already exists, so this method yields null
			// both for an existing file and for any error.
			if (!file.createNewFile()) {
				file = null;
			}
		} catch (Exception e) {
			Log.e("createFile", e.toString());
			file = null;
		}

		return file;
	}

	/**
	 * 判断文件是否已经存在
	 * 
	 * @param path
	 * @param fileName
	 */
	public boolean isExistsFile(String path, String fileName) {
		File file = new File(SDCARD + path + "/" + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * 
	 * @param path
	 * @param fileName
	 * @param fileStream
	 */
	public int writeFile(String path, String fileName, InputStream fileStream) {
		// Result codes: 1 when the file was written, 0 when it already existed and nothing was
		// written, -1 when an exception occurred.
		int res =-1;
		try {

			File f=new File(path);

			if (!f.exists()||f.isDirectory()) {
				createDirectory(path);
			}

			if (!isExistsFile(path, fileName)) {
				File file = createFile(path, fileName);
				OutputStream writer = new FileOutputStream(file);
				// Copies in 4096-byte chunks, so a 10000-byte stream is written as 4096, 4096 and
				// 1808 bytes. The input stream is read to its end but is not closed here.
				byte[] data=new byte[4096];
				int len;
				while((len=fileStream.read(data))!=-1){
					writer.write(data, 0, len);
				}
				writer.flush();
				writer.close();
				res = 1;
			} else {
				res = 0;
			}
		} catch (Exception e) {
			Log.e("writeFile", e.toString());
		}

		return res;
	}
}
