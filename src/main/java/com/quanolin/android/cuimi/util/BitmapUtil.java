package com.quanolin.android.cuimi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

	public BitmapUtil() {
	}

	/**
	 * 按大约size像素的边长读取压缩后的图片，文件不存在时返回null
	 */
	public static Bitmap toCompressedBitmap(String path, int size) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int edge = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (size > 0 && edge / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 裁剪成圆形图片，null返回null
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int d = Math.min(width, height);
		int left = (width - d) / 2;
		int top = (height - d) / 2;
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + d, top + d),
				new Rect(0, 0, d, d), paint);
		return output;
	}
}
