/*
 * Backs a list view with an in-memory list of PresentRecordListItem records, binding each one to
 * an inflated row that shows cash, date, stype and a remark. Callers fill or reset the list
 * through addItem, addSubList and clear. These methods never call notifyDataSetChanged, so the
 * caller must do so for the list view to redraw. getView reuses recycled rows through a holder
 * stored as the view tag, and chooses which remark to show from the record's stype.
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
import com.quanolin.android.cuimi.model.PresentRecordListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录Adapter
 *
 */
public class RecordwithdrawalsAdapter extends BaseAdapter{
	/**
	 * Backing list for getCount, getItem and getView; it is public, so outside code can also
	 * change it directly.
	 */
	public List<PresentRecordListItem> flist;
	public LayoutInflater inflater = null;
	
	
	/**
	 * Shared field overwritten on every getView call, so it only refers to the row currently being
	 * bound.
	 */
	public ViewHolder holder;

	public RecordwithdrawalsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		flist = new ArrayList<PresentRecordListItem>();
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
		// The id is simply the position, so an item's id changes when the list is cleared and
		// reloaded in another order.
		return position;
	}
	public void addItem(final PresentRecordListItem item) {
		this.flist.add(item);
	}
	public void addSubList(final List<PresentRecordListItem> subList) {
		this.flist.addAll(subList);

	}
	public void clear() {
		this.flist.clear();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v("position", String.valueOf(position));
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout parameters from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.my_recordwithdrawals_body_block, null);
			holder = new ViewHolder();
			holder.tv_cash = (TextView) convertView.findViewById(R.id.my_recordwithdrawals_block_cash);
			holder.tv_date = (TextView) convertView.findViewById(R.id.my_recordwithdrawals_block_date);
			holder.tv_stype = (TextView) convertView.findViewById(R.id.my_recordwithdrawals_block_stype);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.my_recordwithdrawals_block_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PresentRecordListItem item = (PresentRecordListItem) getItem(position);
		holder.tv_cash.setText(item.getNcash());
		holder.tv_date.setText(item.getDtime());
		holder.tv_stype.setText(item.getStype());
		// Only the exact literal "待处理" shows sremark; any other stype shows adminremark, and a
		// null stype throws NullPointerException here.
		if(item.getStype().equals("待处理")){
			holder.tv_remark.setText(item.getSremark());
		}else {
			holder.tv_remark.setText(item.getAdminremark());
		}
		
		return convertView;
	}

	

	public class ViewHolder {
		TextView tv_cash, tv_date, tv_stype, tv_remark;
	}

}
