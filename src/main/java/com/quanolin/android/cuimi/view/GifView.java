package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alnoto.gifdemo3.frameanimation.GifResource;

/**
 * 播放 GIF 资源（表情）的视图，按帧循环绘制。
 */
public class GifView extends View {

	private static final int FRAME_TIME = 100;

	private GifResource gif;
	private int frame = 0;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			frame = (frame + 1) % gif.getTotal();
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		removeCallbacks(nextFrame);
		gif = new GifResource(getResources().openRawResource(resId));
		frame = 0;
		if (gif.getTotal() > 1) {
			postDelayed(nextFrame, FRAME_TIME);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap b = gif == null ? null : gif.getGifBitmap(0);
		float density = getResources().getDisplayMetrics().density;
		int w = b == null ? 0 : (int) (b.getWidth() * density);
		int h = b == null ? 0 : (int) (b.getHeight() * density);
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = gif == null ? null : gif.getGifBitmap(frame);
		if (b == null) {
			return;
		}
		// 居中、保持比例地放进内容区
		int cw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ch = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(cw / (float) b.getWidth(), ch / (float) b.getHeight());
		int w = (int) (b.getWidth() * scale), h = (int) (b.getHeight() * scale);
		int l = getPaddingLeft() + (cw - w) / 2, t = getPaddingTop() + (ch - h) / 2;
		dst.set(l, t, l + w, t + h);
		canvas.drawBitmap(b, null, dst, paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(nextFrame);
		if (gif != null && gif.getTotal() > 1) {
			postDelayed(nextFrame, FRAME_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}
}
