/*
 * Plain ImageView subclass that adds no behaviour and only passes its context and attributes up.
 */
package com.quanolin.android.cuimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * “我的”页面的头像视图，显示已裁成圆形的图片
 */
public class MaskImage extends ImageView {

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
