/*
 * Shows the user's rebate entries, each row with amount, time and remark text. Items are added one
 * at a time with addItem or in bulk with addSubList, and removed with clear. None of these refresh
 * the view, so the caller must call notifyDataSetChanged. getView reuses a recycled row's cached
 * ViewHolder and fills it from getItem.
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
import com.quanolin.android.cuimi.model.RebateListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-->我的返利
 * 
 */
public class MyRebateAdapter extends BaseAdapter {
	public ViewHolder holder;
	public LayoutInflater inflater = null;
	public List<RebateListItem> flist;

	public MyRebateAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		flist = new ArrayList<RebateListItem>();
	}

	public int getCount() {
		return flist.size();
	}

	public Object getItem(int position) {
		return flist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(RebateListItem item) {
		flist.add(item);
	}

	public void addSubList(List<RebateListItem> sublist) {
		flist.addAll(sublist);
	}

	/**
	 * Clears without a null check, relying on flist having been created in the constructor.
	 */
	public void clear() {
		flist.clear();
	}

	public class ViewHolder {
		TextView tv_cash;// 返利金额
		TextView tv_date;// 返利时间
		TextView tv_content;// 内容
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs each bound position under the tag "position".
		Log.v("position", position + "");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_rebate_body_block, null);
			holder = new ViewHolder();
			holder.tv_cash = (TextView) convertView.findViewById(R.id.my_rebate_cash_tv);
			holder.tv_date = (TextView) convertView.findViewById(R.id.my_rebate_date_tv);
			holder.tv_content = (TextView) convertView.findViewById(R.id.my_rebate_content_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the item through getItem, so position must be below getCount or the list access
		// throws.
		RebateListItem listItem = (RebateListItem) getItem(position);
		holder.tv_cash.setText(listItem.getNcash());
		holder.tv_date.setText(listItem.getDtime());
		holder.tv_content.setText(listItem.getSremark());
		return convertView;
	}

}
