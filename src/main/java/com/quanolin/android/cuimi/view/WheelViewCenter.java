/*
 * Vertical wheel picker built on TosGallery. initialize sets vertical orientation with the
 * selected slot centred, and onLayout rebuilds the selector rectangle from the gallery centre
 * after each layout. dispatchDraw then paints the selector drawable over the children inside that
 * rectangle. setOrientation rejects HORIZONTAL, so the wheel stays vertical.
 */
package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quanolin.android.cuimi.R;

/**
 * Wheel picker like WheelViewLeft: vertical only, with the selector drawable across the centred
 * slot drawn over its children. The band reaches 20 px past both padding edges, so it joins the left and right wheels.
 */
public class WheelViewCenter extends TosGallery {

	private Drawable mSelectorDrawable = null;
	/**
	 * Shared with subclasses, which may move its edges after calling super.onLayout. It stays all
	 * zero until the first layout, so a draw before layout gives the selector no size.
	 */
	protected Rect mSelectorBound = new Rect();

	public WheelViewCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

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

		setBackgroundResource(R.drawable.wheel_bg);
		setSoundEffectsEnabled(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so that the selector lands on top of the centred item.
		super.dispatchDraw(canvas);
		if (null != mSelectorDrawable) {
			mSelectorDrawable.setBounds(mSelectorBound);
			mSelectorDrawable.draw(canvas);
		}
	}

	@Override
	public void setOrientation(int orientation) {
		// The constructor reaches this override through initialize, so the check already applies
		// to the first VERTICAL call.
		if (HORIZONTAL == orientation)
			throw new IllegalArgumentException(
					"The orientation must be VERTICAL");
		super.setOrientation(orientation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		final int centerOfGallery = getCenterOfGallery();
		// The band is 64 px tall and centred on the gallery: with a centre of 200 it spans 168 to
		// 232.
		mSelectorBound.set(getPaddingLeft()-20, centerOfGallery - 32,
				getWidth()-getPaddingRight()+20, centerOfGallery + 32);
	}

	@Override
	protected void selectionChanged() {
		super.selectionChanged();
		playSoundEffect(0);
	}
}
