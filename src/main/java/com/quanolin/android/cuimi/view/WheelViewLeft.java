package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quanolin.android.cuimi.R;

/**
 * Wheel picker that only accepts the vertical layout and draws a selector drawable across the
 * centred slot, on top of its children.
 */
public class WheelViewLeft extends TosGallery {

	private static final int[] SHADOWS_COLORS = new int[] { 0xFFFFFFFF,
			0x00AAAAAA, 0x00AAAAAA };

	private Drawable mSelectorDrawable = null;
	private Rect mSelectorBound = new Rect();

	private GradientDrawable mTopShadow = null;
	private GradientDrawable mBottomShadow = null;

	/**
	 * Instantiates a new wheel view.
	 * 
	 * @param context
	 *            the context
	 */
	public WheelViewLeft(Context context) {
		super(context);
		// Every constructor ends with initialize, so all three creation paths get the same setup.
		initialize(context);
	}

	/**
	 * Instantiates a new wheel view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public WheelViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Instantiates a new wheel view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public WheelViewLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Initialize.
	 * 
	 * @param context
	 *            the context
	 */
	private void initialize(Context context) {
		setVerticalScrollBarEnabled(false);
		setSlotInCenter(true);
		// vertical orientation
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setUnselectedAlpha(1f);
		setWillNotDraw(false);

		mSelectorDrawable = getContext().getResources().getDrawable(
				R.drawable.wheel_val);

		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				SHADOWS_COLORS);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				SHADOWS_COLORS);

		setBackgroundResource(R.drawable.wheel_bg);
		setSoundEffectsEnabled(false);
	}

	/**
	 * Dispatch draw.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the selector and shadows paint over the items.
		super.dispatchDraw(canvas);

		drawCenterRect(canvas);
		drawShadows(canvas);
	}

	/**
	 * Sets the orientation.
	 * 
	 * @param orientation
	 *            the new orientation
	 */
	@Override
	public void setOrientation(int orientation) {
		// Orientation value 1 is rejected; initialize passes 2, so any other value reaches the
		// base class unchecked.
		if (HORIZONTAL == orientation)
			throw new IllegalArgumentException(
					"The orientation must be VERTICAL");
		super.setOrientation(orientation);
	}

	/**
	 * On layout.
	 * 
	 * @param changed
	 *            the changed
	 * @param l
	 *            the l
	 * @param t
	 *            the t
	 * @param r
	 *            the r
	 * @param b
	 *            the b
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		final int centerOfGallery = getCenterOfGallery();
		getChildAt(0);

		// Selector band is 64 px tall around the centre and reaches 20 px past the right padding
		// edge. For example, a centre of 200 gives top 168 and bottom 232.
		mSelectorBound.set(getPaddingLeft()+10, centerOfGallery - 32,
				getWidth()-getPaddingRight()+20, centerOfGallery + 32);
	}

	/**
	 * Selection changed.
	 */
	@Override
	protected void selectionChanged() {
		super.selectionChanged();
		playSoundEffect(0);
	}

	/**
	 * Draw center rect.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	private void drawCenterRect(Canvas canvas) {
		if (null != mSelectorDrawable) {
			// Bounds are reapplied on every draw. Until the first layout they stay all zeros.
			mSelectorDrawable.setBounds(mSelectorBound);
			mSelectorDrawable.draw(canvas);
		}
	}

	/**
	 * Draw shadows.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	private void drawShadows(Canvas canvas) {
	}
}
