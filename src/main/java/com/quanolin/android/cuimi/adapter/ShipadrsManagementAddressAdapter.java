/*
 * Shows receiving addresses with a checked flag per row, kept in a static map from list position
 * to Boolean. The constructor replaces that map and sets every existing position to false, and
 * addSubList adds false entries for appended rows. Outside code flips flags through getIsSelected
 * and then refreshes the view; getView, isAllChecked and isChecked read them. Because the map is
 * static, all instances share it, and creating a new adapter resets the flags for every instance.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipadrsManagementAddressAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;

	private Activity act;

	private ViewHolder holder = null;

	public List<ReceivingAddress> list;

	/**
	 * Every position below list.size() needs an entry, because getView, isAllChecked and isChecked
	 * unbox the value and a missing key throws NullPointerException.
	 */
	private static HashMap<Integer, Boolean> isSelected;    // 将每条显示的index存在map中判断其的状态

	/**
	 * 获取数据
	 * @param act
	 * @param list
	 */
	public ShipadrsManagementAddressAdapter(final Activity act, List<ReceivingAddress> list) {
		this.act = act;
		mInflater = act.getLayoutInflater();
		// Keeps the caller's list object, so later changes made through either the caller or this
		// adapter affect the same list.
		this.list = list;
		// A fresh map replaces any flags left by an earlier instance before initDate fills it.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();  
	}
	// 初始化isSelected的数据  
	private void initDate() {
		// A null or empty list leaves the map empty.
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}
		}  
	}  
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		// Replaces the map shared by all instances; the new map must hold an entry for every
		// current position.
		ShipadrsManagementAddressAdapter.isSelected = isSelected;
	}

	public void addSubList(final List<ReceivingAddress> subList) {
		this.list.addAll(subList);
		// The added positions start unchecked, as initDate does for the first ones.
		for (int i = list.size() - subList.size(); i < list.size(); i++) {
			// With 3 rows and 2 added, size becomes 5 and the loop sets positions 3 and 4 to
			// false, leaving the flags at 0 to 2 unchanged.
			getIsSelected().put(i, false);
		}
	}

	//清空本地数据
	public void clear() {
		// Only the list is emptied; the map keeps its entries, so after a reload position i starts
		// with its earlier flag.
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mdl_shopcart_shipadrs_body_block_slcted, null);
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
		// The value is trimmed before comparing, so "Y " still shows the default tag; a null value
		// throws NullPointerException.
		if(address.getAdefault().trim().equals("Y")){
			holder.tv_default.setVisibility(View.VISIBLE);
		}else{
			holder.tv_default.setVisibility(View.GONE);
		}

		holder.tv_saddress.setText(address.getSprovince()+address.getScity()+address.getSdistrict()+address.getSaddress());

		//根据选中状态显示选中标记
		holder.iv_selectItem.setTag(position);
		// The marker is shown only when this position's flag is true, and it is set on every bind
		// so recycled rows are reset.
		holder.iv_selectItem.setVisibility(getIsSelected().get(position)?View.VISIBLE:View.GONE);

		return convertView;
	}
	private class ViewHolder {
		TextView tv_name,tv_phone,tv_default,tv_saddress;
		ImageView iv_selectItem;

	}  
	/**  
	 * 判断是否全选  
	 * @return  
	 */ 
	public boolean isAllChecked() {  
		// An empty list has no unchecked row, so the method returns true.
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().get(i)) {
				return false;
			}
		}  
		return true;  
	}  
	/**  
	 * 判断是否有选中项  
	 * @return
	 */  
	public Map<String, Object> isChecked() {  
		// Returns "count" as the number of checked rows and "pkid" as the id of the last checked
		// row in list order; with positions 1 and 3 checked, count is 2 and pkid is row 3's id,
		// and with none checked, count is 0 and pkid stays "".
		Map<String, Object> map = new HashMap<String, Object>();
		int count = 0;

		String pkid = "";//地址id
		for (int i = 0; i < list.size(); i++) {
			if (getIsSelected().get(i)) {
				count++;
				pkid = list.get(i).getPkid();
			}
		}  
		map.put("count", count);
		map.put("pkid", pkid);
		return map;  
	}

}
