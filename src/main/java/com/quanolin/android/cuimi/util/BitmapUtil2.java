/*
 * Decodes image files from storage into Bitmaps with options that use less memory: the 16-bit
 * RGB_565 format, purgeable and shareable pixels, and a sample size the caller chooses. getBitmap
 * looks the name up under DIR, while getBitmap2 takes a full path; both return null when the file
 * cannot be opened.
 */
package com.quanolin.android.cuimi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtil2 {

	/**
	 * The name passed to getBitmap is appended directly after the trailing slash, so it should be
	 * relative to this folder.
	 */
	public static final String DIR = Environment
			.getExternalStorageDirectory() + "/.cuimi/";
	
	// 根据sdcard中的文件创建位图
	public static Bitmap getBitmap(String fileName, int size) {
		Bitmap bitmap = null;
		try {
			InputStream is = new FileInputStream(new File(DIR + fileName));
			BitmapFactory.Options options = new BitmapFactory.Options();

			// 用于存储图片的小对象
			options.inTempStorage = new byte[100 * 1024];

			// 设置为16位RGB位图格式；
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// 用于抓拍存储不足时等异常情况导致像素为空；
			options.inPurgeable = true;

			// 设置图片尺寸缩小比；
			options.inSampleSize = size;

			// 用于允许新图片分享内存；
			options.inInputShareable = true;

			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Null when the file is missing, and also when decodeStream cannot decode the stream.
		return bitmap;
	}
	
	/**
	 * Works the same as getBitmap, but fileName is used as the whole path and DIR is not added.
	 */
	public static Bitmap getBitmap2(String fileName, int size) {
		Bitmap bitmap = null;
		try {
			InputStream is = new FileInputStream(new File(fileName));
			BitmapFactory.Options options = new BitmapFactory.Options();

			// 用于存储图片的小对象
			options.inTempStorage = new byte[100 * 1024];

			// 设置为16位RGB位图格式；
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// 用于抓拍存储不足时等异常情况导致像素为空；
			options.inPurgeable = true;

			// 设置图片尺寸缩小比；
			options.inSampleSize = size;

			// 用于允许新图片分享内存；
			options.inInputShareable = true;

			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
