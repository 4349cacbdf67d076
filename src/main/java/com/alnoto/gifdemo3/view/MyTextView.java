/*
 * Shows text in which tokens such as [emo_001] are replaced with GIF faces scaled to the line
 * height. setTextWithFace maps each token to a raw resource, decodes it with GifResource and wraps
 * the frames in a FaceSpan. Spans with more than one frame are kept in animated, and the nextFrame
 * runnable advances them every FRAME_TIME ms and asks updateHandler to refresh. The loop is
 * stopped on detach and restarted on attach, so it only runs while the view is in a window.
 */
package com.alnoto.gifdemo3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnoto.gifdemo3.frameanimation.GifResource;
import com.quanolin.android.cuimi.util.FaceFormatterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 能显示表情的文字：[emo_NNN] 显示为对应的 GIF 表情，多帧的表情按帧播放。
 */
public class MyTextView extends TextView {

	/**
	 * Matches "[emo_" followed by exactly three digits and "]".
	 */
	private static final Pattern FACE = Pattern.compile("\\[emo_\\d{3}\\]");
	/**
	 * Delay between animation steps, in milliseconds.
	 */
	private static final int FRAME_TIME = 100;

	/**
	 * Only spans with more than one frame; nextFrame advances these and ignores single-frame
	 * faces.
	 */
	private final List<FaceSpan> animated = new ArrayList<FaceSpan>();
	private final AnimatedImageUpdateHandler updateHandler = new AnimatedImageUpdateHandler(this);

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			for (FaceSpan span : animated) {
				span.next();
			}
			updateHandler.updateFrame();
			// Reposts itself, so the loop runs until removeCallbacks is called with this same
			// runnable.
			postDelayed(this, FRAME_TIME);
		}
	};

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextWithFace(String text) {
		// Stops the loop and drops old spans before new ones are built, so spans from earlier text
		// are not advanced.
		removeCallbacks(nextFrame);
		animated.clear();
		SpannableString ss = new SpannableString(text);
		// Each face is a square as tall as one text line.
		int size = getLineHeight();
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			int resId = FaceFormatterUtil.getUtil().getResourceIdByText(m.group());
			// A resource id of 0 means no face is known for the token; the raw text stays visible.
			if (resId == 0) {
				continue;
			}
			GifResource gif = new GifResource(getResources().openRawResource(resId));
			// Resources that yield no frames are left as plain text, which also keeps FaceSpan
			// from getting an empty frame array.
			if (gif.getTotal() == 0) {
				continue;
			}
			FaceSpan span = new FaceSpan(gif, size);
			ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (gif.getTotal() > 1) {
				animated.add(span);
			}
		}
		setText(ss);
		if (!animated.isEmpty()) {
			postDelayed(nextFrame, FRAME_TIME);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a second loop from starting when a loop is already pending.
		removeCallbacks(nextFrame);
		if (!animated.isEmpty()) {
			postDelayed(nextFrame, FRAME_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}

	/**
	 * 一个表情：GIF 的各帧，绘制当前帧
	 */
	private class FaceSpan extends DynamicDrawableSpan {
		private final Drawable[] frames;
		private int current = 0;

		FaceSpan(GifResource gif, int size) {
			super(ALIGN_BOTTOM);
			frames = new Drawable[gif.getTotal()];
			for (int i = 0; i < frames.length; i++) {
				Bitmap b = gif.getGifBitmap(i);
				frames[i] = new BitmapDrawable(getResources(), b);
				frames[i].setBounds(0, 0, size, size);
			}
		}

		void next() {
			// Wraps around: with 3 frames, current goes 0, 1, 2, 0.
			current = (current + 1) % frames.length;
		}

		@Override
		public Drawable getDrawable() {
			return frames[current];
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable d = getDrawable();
			canvas.save();
			// Moves the drawable so that its bottom meets the line bottom; e.g. with bottom 48 and
			// size 40 it is drawn from y = 8.
			canvas.translate(x, bottom - d.getBounds().bottom);
			d.draw(canvas);
			canvas.restore();
		}
	}
}
