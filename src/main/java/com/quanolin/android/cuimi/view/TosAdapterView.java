package com.quanolin.android.cuimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 带选中项的适配器视图（滚轮的基类）：保存选中位置，选中改变时通知监听器。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position,
				long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract void setSelection(int position);

	public abstract int getSelectedItemPosition();

	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * 通知监听器当前选中项（没有数据时为“无选中”）
	 */
	protected void fireOnSelected() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		int position = getSelectedItemPosition();
		T adapter = getAdapter();
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(),
					position, adapter.getItemId(position));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
