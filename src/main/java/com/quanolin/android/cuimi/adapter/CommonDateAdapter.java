/*
 * Builds a picker column of two-digit strings from a type code. Type 0 gives years 2010–2049, type
 * 1 gives months "01"–"12", and any other type gives days "01"–"31". The row equal to the current
 * year, month or day is preselected. getView draws the selected row larger and in the tone colour.
 * setSelectItem and getValuePositon move the selection, and getSelectValue reads it back.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.yhlibs.utils.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CommonDateAdapter extends BaseAdapter implements ListAdapter {

	private Activity act;
	private LayoutInflater inflater;
	private List<String> list = new ArrayList<String>();
	/**
	 * Index into list of the highlighted row; it stays 0 if the current value is absent, for
	 * example a year outside 2010–2049.
	 */
	private int selectItem;

	public CommonDateAdapter(Activity act, int type) {
		this.act = act;
		inflater = act.getLayoutInflater();
		Timestamp ts =new Timestamp(System.currentTimeMillis()) ;
		if (type == 0) {
			String year = DateUtils.getTime(ts, "yyyy");
			// The index is the offset from 2010; for example, "2013" gives 3.
			for (int i = 2010; i < 2050; i++) {
				String sd = String.valueOf(i);
				list.add(sd);
				if (year.equals(sd)) {
					selectItem = i - 2010;
				}
			}
		} else if (type == 1) {
			String month = DateUtils.getTime(ts, "MM");
			for (int i = 1; i <= 12; i++) {
				String sd = String.valueOf(i);
				// Padding matches the "MM" format, so 7 becomes "07" and equals the current month
				// string.
				if (sd.length() == 1) {
					sd = "0" + sd;
				}
				list.add(sd);
				if (month.equals(sd)) {
					selectItem = i - 1;
				}
			}

		} else {
			String date = DateUtils.getTime(ts, "dd");
			// Always 31 rows, whatever the month.
			for (int i = 1; i <=31; i++) {
				String sd = String.valueOf(i);
				if (sd.length() == 1) {
					sd = "0" + sd;
				}
				list.add(sd);
				if (date.equals(sd)) {
					selectItem = i - 1;
				}
			}
		}
		Log.v("类型" + type, "位置：" + selectItem);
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
			convertView = inflater.inflate(R.layout.common_date_item, null);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.common_date_item_ll);
			holder.tv = (TextView) convertView
					.findViewById(R.id.common_date_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may come from any position, so the background and the text style are both
		// set on every bind.
		holder.ll.setBackgroundColor(Color.TRANSPARENT);
		String item = list.get(position);
		holder.tv.setText(item);
		Log.v("位置", "" + selectItem);
		// setTextSize takes sp units here: 22 for the selected row and 15 for the others.
		if (selectItem == position) {
			holder.tv.setTextColor(act.getResources().getColor(
					R.color.common_tone));
			holder.tv.setTextSize(22);
		} else {
			holder.tv.setTextColor(act.getResources().getColor(
					R.color.common_text));
			holder.tv.setTextSize(15);
		}
		return convertView;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}
	/**
	 * Returns 0 and leaves selectItem unchanged when value is not found, so a result of 0 cannot
	 * tell a miss from the first row.
	 */
	public int getValuePositon(String value) {
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if (item.equals(value)) {
				selectItem = i;
				position = i;
				break;
			}
		}

		return position;
	}

	/**
	 * The constructor always fills list, so this only fails if setSelectItem was given an index
	 * outside it.
	 */
	public String getSelectValue() {
		return list.get(selectItem);
	}

	private class ViewHolder {
		public LinearLayout ll;
		public TextView tv;
	}
}
