/*
 * Feeds province, city or district items to a dropdown, showing each item's name in the platform's
 * simple dropdown row. Only getView is overridden, so BaseAdapter's default getDropDownView reuses
 * it and the closed spinner and its open list look the same.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.model.PositionListItem;

import java.util.List;

/**
 * 省、市、区下拉列表的适配器
 */
public class SpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PositionListItem> list;

	public SpinnerAdapter(Context context, List<PositionListItem> list) {
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
