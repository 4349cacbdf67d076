/*
 * Backs a grid of subcategories in which each cell is one text view showing a category name. The
 * item id is just the position, so a click handler gets the category's pkid through getItem rather
 * than from the id.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.CommonPkidName;

import java.util.List;

/**
 * 分类右侧子分类网格适配器，点击由界面处理
 */
public class ProductSortRightAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<CommonPkidName> list;

	public ProductSortRightAdapter(Activity act, List<CommonPkidName> list) {
		this.inflater = act.getLayoutInflater();
		this.list = list;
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
		TextView tv;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid's layout params apply and
			// the grid adds the view itself; recycled cells skip this step.
			convertView = inflater.inflate(R.layout.product_sort_body_right_block, parent, false);
		}
		// The text view is looked up again on every call, for recycled cells as well.
		tv = (TextView) convertView.findViewById(R.id.product_sort_right_block_tv);
		tv.setText(list.get(position).getName());
		return convertView;
	}
}
