/*
 * Lists receiving addresses for the address-editing screen, showing only contact name, phone and
 * the full address text on each row. Addresses are appended with addSubList and removed with
 * clear. Neither method refreshes the view, so the caller must notify the adapter afterwards.
 * getView inflates a row once and reuses it through a holder stored as its tag.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ReceivingAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑地址自适应Adapter
 *
 */
public class ShipadrsEditAddressListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Activity act;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder = null;
	/**
	 * Public backing list; getCount, getItem and getView all read it, so direct changes from
	 * outside must also be followed by a refresh.
	 */
	public List<ReceivingAddress> list;

	public ShipadrsEditAddressListAdapter(final Activity act) {
		this.act = act;
		mInflater = act.getLayoutInflater();
		list = new ArrayList<ReceivingAddress>();
	}


	public void addSubList(final List<ReceivingAddress> subList) {
		this.list.addAll(subList);
	}
	//清空本地数据
	public void clear() {
		// Empties the same list object instead of replacing it; an already empty list is left
		// untouched.
		if(list != null && list.size() > 0){
			this.list.clear();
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
		// Row ids are positions, so they shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the row root's layout parameters from XML are ignored.
			convertView = mInflater.inflate(
					R.layout.mdl_shopcart_shipadrs_edit_body_block, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_edit_block_name_tv);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_edit_block_phone_tv);
			holder.tv_saddress = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_edit_block_saddress_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceivingAddress address = list.get(position);
		
		holder.tv_name.setText(address.getScontact_name());
		holder.tv_phone.setText(address.getScontact_phone());
		// Province, city, district and street are concatenated without separators, so "A", "B",
		// "C", "No.1" show as "ABCNo.1", and a null part prints as "null".
		holder.tv_saddress.setText(address.getSprovince()+address.getScity()+address.getSdistrict()+address.getSaddress());
		return convertView;
	}

	/**
	 * listview获取控件
	 */
	private class ViewHolder {
		TextView tv_name,tv_phone,tv_saddress;
		
	}
}
