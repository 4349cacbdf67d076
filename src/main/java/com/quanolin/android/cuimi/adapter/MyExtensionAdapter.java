/*
 * Shows extension records as rows with a user name and a registration date. The adapter creates
 * the list empty; callers fill it with addItem or addSubList and empty it with clear, then refresh
 * the ListView themselves. getView reuses recycled rows through a ViewHolder kept as each row's
 * tag.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ExtensionListItem;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionAdapter extends BaseAdapter {
	public List<ExtensionListItem> flist;
	public LayoutInflater inflater = null;
	/**
	 * This field is public and reassigned on each getView call, so it only refers to the row bound
	 * most recently.
	 */
	public ViewHolder holder;

	public MyExtensionAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.flist = new ArrayList<ExtensionListItem>();
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(ExtensionListItem ei) {
		flist.add(ei);
	}

	public void addSubList(List<ExtensionListItem> subList) {
		flist.addAll(subList);
	}

	public void clear() {
		flist.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("position", position + "");
		// The first use of a row inflates the layout and caches both text views in its tag. A
		// recycled row fetches them back, and both texts are overwritten below, so no old values
		// remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_extension_body_block,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.my_extension_body_block_name);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.my_extension_body_block_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExtensionListItem item = (ExtensionListItem) getItem(position);
		holder.tv_name.setText(item.getSuser_name());
		holder.tv_date.setText(item.getDreg_date());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_date;
	}

}
