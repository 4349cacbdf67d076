package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * 滚轮：按方向（1：横向，2：纵向）排列适配器的条目，可拖动、甩动，停下时把最近的条目对齐到槽位，
 * 并把它作为选中项通知监听器。
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	private SpinnerAdapter mAdapter;
	private int mOrientation = HORIZONTAL;
	private boolean mSlotInCenter = false;
	private int mGravity = Gravity.CENTER;
	private float mUnselectedAlpha = 0.5f;

	private int mSelectedPosition = -1;
	private int mFirstPosition = 0;
	// 条目沿滚动方向的尺寸，和滚动距离：第 p 项的中心在 槽位 + p * mItemSize - mOffset
	private int mItemSize = 0;
	private int mOffset = 0;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotion;
	private boolean mDragging = false;
	private int mMinFling, mMaxFling;

	private final ArrayList<View> mRecycled = new ArrayList<View>();
	private View mSampleView;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = mAdapter.getCount();
			if (mSelectedPosition >= count) {
				mSelectedPosition = count - 1;
			} else if (mSelectedPosition < 0 && count > 0) {
				mSelectedPosition = 0;
			}
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			mOffset = mScroller.getCurrY();
			layoutItems();
			if (more && !mScroller.isFinished()) {
				postDelayed(this, 16);
			} else {
				settle();
			}
		}
	};

	public TosGallery(Context context) {
		super(context);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration vc = ViewConfiguration.get(context);
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public void setSlotInCenter(boolean slotInCenter) {
		mSlotInCenter = slotInCenter;
		requestLayout();
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
		requestLayout();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		invalidate();
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		removeAllViewsInLayout();
		mRecycled.clear();
		mSampleView = null;
		mItemSize = 0;
		mOffset = 0;
		mSelectedPosition = (mAdapter != null && mAdapter.getCount() > 0) ? 0 : -1;
		requestLayout();
		invalidate();
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mSelectedPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mOffset = mSelectedPosition * mItemSize;
		requestLayout();
		invalidate();
		fireOnSelected();
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	@Override
	public View getSelectedView() {
		int index = mSelectedPosition - mFirstPosition;
		return (index >= 0 && index < getChildCount()) ? getChildAt(index) : null;
	}

	/**
	 * 选中项因滚动而改变时调用（在通知监听器之前），供子类扩展
	 */
	protected void selectionChanged() {
	}

	/**
	 * 控件内容区沿滚动方向的中心（像素）
	 */
	protected int getCenterOfGallery() {
		if (mOrientation == VERTICAL) {
			return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
		}
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		if (mOrientation == VERTICAL) {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private void measureItem(View child, int crossAvail) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		boolean vertical = mOrientation == VERTICAL;
		int crossDim = vertical ? lp.width : lp.height;
		int alongDim = vertical ? lp.height : lp.width;
		int crossSpec;
		if (crossDim >= 0) {
			crossSpec = MeasureSpec.makeMeasureSpec(crossDim, MeasureSpec.EXACTLY);
		} else if (crossAvail <= 0) {
			crossSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			crossSpec = MeasureSpec.makeMeasureSpec(crossAvail,
					crossDim == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		int alongSpec = alongDim >= 0 ? MeasureSpec.makeMeasureSpec(alongDim, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (vertical) {
			child.measure(crossSpec, alongSpec);
		} else {
			child.measure(alongSpec, crossSpec);
		}
	}

	/**
	 * 用第一项量出条目尺寸，返回它的交叉方向尺寸
	 */
	private int measureSample(int crossAvail) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return 0;
		}
		mSampleView = mAdapter.getView(0, mSampleView, this);
		measureItem(mSampleView, crossAvail);
		boolean vertical = mOrientation == VERTICAL;
		int size = vertical ? mSampleView.getMeasuredHeight() : mSampleView.getMeasuredWidth();
		if (size != mItemSize) {
			mItemSize = Math.max(1, size);
			if (!mDragging && mScroller.isFinished()) {
				mOffset = Math.max(0, mSelectedPosition) * mItemSize;
			}
		}
		return vertical ? mSampleView.getMeasuredWidth() : mSampleView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean vertical = mOrientation == VERTICAL;
		int crossSpec = vertical ? widthMeasureSpec : heightMeasureSpec;
		int crossPad = vertical ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		int alongPad = vertical ? getPaddingTop() + getPaddingBottom()
				: getPaddingLeft() + getPaddingRight();
		int crossAvail = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? 0
				: MeasureSpec.getSize(crossSpec) - crossPad;
		int cross = measureSample(crossAvail);
		// 未限定时沿滚动方向显示 5 项
		int along = resolveSize(mItemSize * 5 + alongPad, vertical ? heightMeasureSpec : widthMeasureSpec);
		int crossSize = resolveSize(cross + crossPad, crossSpec);
		if (vertical) {
			setMeasuredDimension(crossSize, along);
		} else {
			setMeasuredDimension(along, crossSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mItemSize == 0) {
			measureSample(mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
					: getHeight() - getPaddingTop() - getPaddingBottom());
		}
		if (!mDragging && mScroller.isFinished()) {
			mOffset = Math.max(0, mSelectedPosition) * mItemSize;
		}
		layoutItems();
	}

	/**
	 * 按当前滚动距离摆放可见的条目
	 */
	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		invalidate();
		if (mAdapter == null || mAdapter.getCount() == 0 || mItemSize == 0) {
			return;
		}
		boolean vertical = mOrientation == VERTICAL;
		int start = vertical ? getPaddingTop() : getPaddingLeft();
		int end = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
		int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
		int crossEnd = vertical ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
		int slot = mSlotInCenter ? getCenterOfGallery() : start + mItemSize / 2;
		int centred = nearestPosition();
		int count = mAdapter.getCount();

		int first = Math.max(0, Math.floorDiv(start - slot + mOffset - mItemSize / 2, mItemSize));
		mFirstPosition = first;
		for (int p = first; p < count; p++) {
			int center = slot + p * mItemSize - mOffset;
			if (center - mItemSize / 2 >= end) {
				break;
			}
			View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
			View child = mAdapter.getView(p, convert, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
			measureItem(child, crossEnd - crossStart);
			int along = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
			int crossSize = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
			int g = vertical ? Gravity.getAbsoluteGravity(mGravity, getLayoutDirection())
					& Gravity.HORIZONTAL_GRAVITY_MASK : mGravity & Gravity.VERTICAL_GRAVITY_MASK;
			int cross;
			if (g == Gravity.CENTER_HORIZONTAL || g == Gravity.CENTER_VERTICAL) {
				cross = crossStart + (crossEnd - crossStart - crossSize) / 2;
			} else if (g == Gravity.RIGHT || g == Gravity.BOTTOM) {
				cross = crossEnd - crossSize;
			} else {
				cross = crossStart;
			}
			int lead = center - along / 2;
			if (vertical) {
				child.layout(cross, lead, cross + crossSize, lead + along);
			} else {
				child.layout(lead, cross, lead + along, cross + crossSize);
			}
			child.setAlpha(p == centred ? 1f : mUnselectedAlpha);
		}
	}

	private int nearestPosition() {
		int p = Math.round(mOffset / (float) mItemSize);
		return Math.max(0, Math.min(p, mAdapter.getCount() - 1));
	}

	private int maxOffset() {
		return (mAdapter.getCount() - 1) * mItemSize;
	}

	/**
	 * 停下后对齐最近的条目；选中项变了就通知
	 */
	private void settle() {
		if (mAdapter == null || mAdapter.getCount() == 0 || mItemSize == 0) {
			return;
		}
		int p = nearestPosition();
		mOffset = p * mItemSize;
		layoutItems();
		if (p != mSelectedPosition) {
			mSelectedPosition = p;
			selectionChanged();
			fireOnSelected();
		}
	}

	private void smoothScrollTo(int target, int duration) {
		mScroller.startScroll(0, mOffset, 0, target - mOffset, duration);
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	private void fling(int velocity) {
		mScroller.fling(0, mOffset, 0, velocity, 0, 0, 0, maxOffset());
		int target = Math.round(mScroller.getFinalY() / (float) mItemSize) * mItemSize;
		mScroller.setFinalY(Math.max(0, Math.min(target, maxOffset())));
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0 || mItemSize == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		boolean vertical = mOrientation == VERTICAL;
		float pos = vertical ? ev.getY() : ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mScrollRunnable);
			mLastMotion = pos;
			mDragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = Math.round(mLastMotion - pos);
			if (delta != 0) {
				mLastMotion -= delta;
				mOffset = Math.max(0, Math.min(mOffset + delta, maxOffset()));
				layoutItems();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			float v = vertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(v) > mMinFling) {
				fling((int) -v);
			} else {
				smoothScrollTo(nearestPosition() * mItemSize, 200);
			}
			break;
		}
		return true;
	}
}
