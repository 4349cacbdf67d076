/*
 * Decodes a GIF stream once at construction, then returns frames by index, or null when there are
 * no frames or the index is past the end.
 */
package com.alnoto.gifdemo3.frameanimation;

import android.graphics.Bitmap;

import com.alnoto.gifdemo3.utils.GifDecoder;

import java.io.InputStream;

public class GifResource
{

	private int total;

	private GifDecoder mDecoder;

	public GifResource(InputStream gifStream) {

		mDecoder = new GifDecoder();

		/*
		 * 读取GIF文件数据
		 */
		mDecoder.read(gifStream);
		mDecoder.complete();
		// Kept so each lookup can bounds-check without asking the decoder.
		total = mDecoder.getFrameCount();
	}

	public Bitmap getGifBitmap(int currentPos) {

		Bitmap bitmap = null;
		if (total != 0 && currentPos < total)
		{
			bitmap = mDecoder.getFrame(currentPos);
		}
		return bitmap;
	}

	/**
	 * 获取GIF文件中总的帧数
	 */
	public int getTotal()
	{
		return total;
	}

	

}
