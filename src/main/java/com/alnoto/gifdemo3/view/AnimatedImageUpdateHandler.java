/*
 * Wraps a MyTextView so that any thread can ask for a redraw through postInvalidate.
 */
package com.alnoto.gifdemo3.view;

public class AnimatedImageUpdateHandler {

	private MyTextView mTextView;

	public AnimatedImageUpdateHandler(MyTextView textview) {
		mTextView = textview;
	}

	public void updateFrame() {
		/*
		 * 以线程的方式更新视图
		 */
		mTextView.postInvalidate();
	}
}
