/*
 * List adapter for deposit entries: a caller adds pages with addSubList or empties the list with
 * clear, and getView shows each entry's time, type, signed amount and remark. Neither method calls
 * notifyDataSetChanged, so the caller must do so after changing the data.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.MonthcashInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金明细（近三个月、三个月前）
 */
public class MyBailMonthcashAdapter extends BaseAdapter {
	private List<MonthcashInfo> list;
	private LayoutInflater mInflater = null;

	public MyBailMonthcashAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 until a page is added.
		list = new ArrayList<MonthcashInfo>();
	}

	public void addSubList(List<MonthcashInfo> subList) {
		// A null page is ignored; any other page is appended after the existing entries.
		if (subList != null) {
			this.list.addAll(subList);
		}
	}

	public void clear() {
		list.clear();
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
			// Rows are inflated once and then reused through the ViewHolder tag; every field is
			// reset below, so reused rows never show stale data.
			convertView = mInflater.inflate(R.layout.my_bail_body_block, null);
			holder = new ViewHolder();
			holder.tv_dtime = (TextView) convertView.findViewById(R.id.my_bail_block_dtime_tv);
			holder.tv_stype = (TextView) convertView.findViewById(R.id.my_bail_block_stype_tv);
			holder.tv_ncash = (TextView) convertView.findViewById(R.id.my_bail_block_ncash_tv);
			holder.tv_sremark = (TextView) convertView.findViewById(R.id.my_bail_block_sremark_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MonthcashInfo info = list.get(position);
		holder.tv_dtime.setText(info.getDtime());
		holder.tv_stype.setText(info.getStype());
		// 收入为"+"，支出为"-"
		holder.tv_ncash.setText(("Y".equals(info.getCis_add()) ? "+" : "-") + info.getNcash());
		holder.tv_sremark.setText(info.getSremark());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_dtime;
		TextView tv_stype;
		TextView tv_ncash;
		TextView tv_sremark;
	}

}
