/*
 * Generic adapter for a product filter list, e.g. colours. Subclasses give each item's label
 * through getName, and getView draws every row, marking the row at selectItem with a visible icon
 * and the accent colour. Selection and data changes do not refresh the view by themselves; the
 * caller must call notifyDataSetChanged.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表筛选（颜色、风格）适配器，选中项高亮
 */
public abstract class ProductListScreeningAdapter<T> extends BaseAdapter {

	private Activity act;
	/**
	 * Public, so callers may also change it directly; getView reads it on each call.
	 */
	public List<T> list = new ArrayList<T>();
	/**
	 * Only one row can be selected; a value outside 0..count-1 highlights no row.
	 */
	private int selectItem = -1;//-1:未选择

	public ProductListScreeningAdapter(Activity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and false applies the row's layout params without
			// attaching it; the ListView adds it.
			convertView = act.getLayoutInflater().inflate(R.layout.product_list_popup_screening_block, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.product_list_screening_block_tv);
			holder.iv = (ImageView) convertView.findViewById(R.id.product_list_screening_block_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(getName(list.get(position)));
		// Both branches set the icon and colour, so reused rows never keep an old highlight.
		if (selectItem == position) {
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv.setTextColor(act.getResources().getColor(R.color.common_tone));
		} else {
			holder.iv.setVisibility(View.GONE);
			holder.tv.setTextColor(act.getResources().getColor(R.color.product_body_fineswap_block_info));
		}
		return convertView;
	}

	public void addSubList(List<T> subList) {
		// Appends without a null check, so a null page throws.
		list.addAll(subList);
	}

	/** 条目显示的名称 */
	protected abstract String getName(T item);

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		// Only stores the index; the highlight moves after the next notifyDataSetChanged.
		this.selectItem = selectItem;
	}

	private class ViewHolder {
		public TextView tv;
		public ImageView iv;
	}
}
