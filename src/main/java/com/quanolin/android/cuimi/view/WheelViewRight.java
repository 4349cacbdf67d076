package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel picker like WheelViewCenter, whose selector band starts 20 px before the left padding edge
 * and stops 10 px inside the right one.
 */
public class WheelViewRight extends WheelViewCenter {

	public WheelViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mSelectorBound.right = getWidth() - getPaddingRight() - 10;
	}
}
