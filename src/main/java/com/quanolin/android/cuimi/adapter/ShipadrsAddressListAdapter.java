/*
 * Lists receiving addresses so that one can be picked, with the picked row marked by an image. The
 * selection is a single position in selectItem, which starts at -1 so that no row is marked. The
 * caller sets it through setSelectItem and then refreshes the view. Each row shows the contact
 * name and phone, a default tag when adefault is exactly "Y", and the address built by joining
 * province, city, district and street.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ReceivingAddress;

import java.util.ArrayList;
import java.util.List;

public class ShipadrsAddressListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Activity act;
	/**
	 * Shared by every getView call and overwritten each time; it only holds the row being bound.
	 */
	private ViewHolder holder = null;
	public List<ReceivingAddress> list;
	/**
	 * Holds a list position, not an address; -1 matches no row, and the value is compared with
	 * each position in getView.
	 */
	private int selectItem = -1; 

	public ShipadrsAddressListAdapter(final Activity act) {
		this.act = act;
		mInflater = act.getLayoutInflater();
		list = new ArrayList<ReceivingAddress>();
	}


	public void addSubList(final List<ReceivingAddress> subList) {
		this.list.addAll(subList);
	}
	//清空本地数据
	public void clear() {
		// The list object itself is kept, so outside references to the public list see it emptied;
		// an empty list is left alone.
		if(list != null && list.size() > 0){
			this.list.clear();
		}
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Stores the position only; no redraw happens until the caller notifies the adapter, and after
	 * a reload the same position may point to a different address.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			// Inflated with a null parent, so the row root's layout parameters from XML are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.mdl_shopcart_shipadrs_body_block_slcted, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_block_slcted_name_tv);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_block_slcted_phone_tv);
			holder.tv_default = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_block_slcted_default_tv);
			holder.tv_saddress = (TextView) convertView.findViewById(R.id.shopcart_shipadrs_block_slcted_saddress_tv);
			holder.iv_selectItem = (ImageView) convertView.findViewById(R.id.shopcart_shipadrs_block_slcted_selectItem_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceivingAddress address = list.get(position);
		
		holder.tv_name.setText(address.getScontact_name());
		holder.tv_phone.setText(address.getScontact_phone());
		// The comparison is exact and case-sensitive, so "y" or "Y " hides the tag; a null
		// adefault throws NullPointerException.
		if(address.getAdefault().equals("Y")){
			holder.tv_default.setVisibility(View.VISIBLE);
		}else{
			holder.tv_default.setVisibility(View.GONE);
		}
		// The parts are joined with no separator, for example "A"+"B"+"C"+"No.1" gives "ABCNo.1",
		// and a null part appears as the text "null".
		holder.tv_saddress.setText(address.getSprovince()+address.getScity()+address.getSdistrict()+address.getSaddress());
		// Visibility is set on every bind, so a recycled row that was marked before is cleared
		// when its new position is not selectItem.
		holder.iv_selectItem.setVisibility(selectItem==position?View.VISIBLE:View.GONE);
		return convertView;
	}


	/**
	 * listview获取控件
	 */
	private class ViewHolder {
		TextView tv_name,tv_phone,tv_default,tv_saddress;
		ImageView iv_selectItem;
		
	}

}
