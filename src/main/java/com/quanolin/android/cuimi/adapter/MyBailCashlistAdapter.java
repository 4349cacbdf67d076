/*
 * Lists month cash records as rows showing order number, amount, time and paid state. The records
 * come from a list the adapter owns, which grows through addSubList and is emptied through clear.
 * Neither method calls notifyDataSetChanged, so the caller must refresh the ListView after
 * changing the data.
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

public class MyBailCashlistAdapter extends BaseAdapter {
	public List<MonthcashInfo> list;
	private LayoutInflater mInflater = null;
	/**
	 * One holder field is shared by every getView call and reassigned each time, so it only refers
	 * to the row bound most recently.
	 */
	private ViewHolder holder = null;
	private Context context;

	public MyBailCashlistAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<MonthcashInfo>();
	}

	/**
	 * A null or empty sub list is ignored, so a page with no new records leaves the list as it
	 * was.
	 */
	public void addSubList(List<MonthcashInfo> subList) {
		if (subList != null && subList.size() > 0) {
			this.list.addAll(subList);
		}
	}

	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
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
			convertView = mInflater.inflate(R.layout.my_bail_rechdetail_body_block, null);
			holder = new ViewHolder();
			holder.tv_ordernum = (TextView) convertView.findViewById(R.id.my_bail_rechdetail_block_ordernum_tv);
			holder.tv_ncash = (TextView) convertView.findViewById(R.id.my_bail_rechdetail_block_ncash_tv);
			holder.tv_dtime = (TextView) convertView.findViewById(R.id.my_bail_rechdetail_block_dtime_tv);
			holder.tv_isok = (TextView) convertView.findViewById(R.id.my_bail_rechdetail_block_isok_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ordernum.setText(list.get(position).getOrdernum());
		// The amount is followed by the 元 unit, so 100 becomes 100元.
		holder.tv_ncash.setText(list.get(position).getNcash() + "元");
		holder.tv_dtime.setText(list.get(position).getDtime());
		// Only the exact string Y counts as paid; anything else, including a lower-case y, shows
		// the unpaid text.
		holder.tv_isok.setText(list.get(position).getIsok().equals("Y") ? "已支付" : "未支付");
		return convertView;
	}

	private class ViewHolder {
		TextView tv_ordernum;
		TextView tv_ncash;
		TextView tv_dtime;
		TextView tv_isok;
	}

}
