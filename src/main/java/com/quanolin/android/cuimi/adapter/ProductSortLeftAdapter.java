/*
 * Drives a category list in which one row is shown as selected. addSubList replaces the whole
 * list, setSelectItem records the highlighted position, and getView gives that row the selected
 * background and text style while every other row gets the plain ones. Neither method notifies the
 * view, so callers refresh it themselves after changing the data or the selection.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.CommonPkidName;

import java.util.ArrayList;
import java.util.List;

public class ProductSortLeftAdapter extends BaseAdapter implements ListAdapter {

	private Activity act;

	private LayoutInflater inflater;

	private List<CommonPkidName> list = new ArrayList<CommonPkidName>();

	/**
	 * A position rather than an item id. It starts at the first row and is not reset when
	 * addSubList swaps in new data.
	 */
	private int selectItem = 0;

	public ProductSortLeftAdapter(Activity act) {
		this.act = act;
		this.inflater = act.getLayoutInflater();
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

	public void addSubList(List<CommonPkidName> subList) {
		list.clear();
		list.addAll(subList);
	}

	/**
	 * @description set selected item
	 */
	public void setSelectItem(int index) {
		selectItem = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonPkidName item = list.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_sort_body_left_block, parent, false);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.product_sort_left_tv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(item.getName());
		// Both branches set the background and the text style, so a recycled row never keeps the
		// highlight of the position it showed before.
		if (position == selectItem) {
			holder.tv.setBackgroundResource(R.drawable.product_sort_body_left_select);
			holder.tv.setTextAppearance(act, R.style.product_sort_body_style_left_select);
		} else {
			holder.tv.setBackgroundResource(R.drawable.product_sort_left_block_line);
			holder.tv.setTextAppearance(act, R.style.product_sort_body_style_left_title);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tv;
	}
}
