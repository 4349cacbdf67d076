/*
 * Shows exchange items, each with a picture loaded from local storage, a sex icon, product and
 * user names, two prices and a check box marked for one selected position. Callers fill the list
 * with clear and addSubList and choose the row with setSelectItem. None of these calls
 * notifyDataSetChanged, so the caller must do that before a change appears on screen.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ExchangeListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExchangeSelectProAdapter extends BaseAdapter implements ListAdapter {
	private Activity act;
	private List<ExchangeListInfo> list;
	/**
	 * -1 matches no position, so no check box is marked until setSelectItem is called with a row
	 * index.
	 */
	private int selectItem = -1;//默认不选择
	
	public ExchangeSelectProAdapter(Activity act){
		list = new ArrayList<ExchangeListInfo>();
		this.act = act;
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
		// Every row returns id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeListInfo el = (ExchangeListInfo)getItem(position);
		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.sa_alyswap_slctpro_body_block, null);
			
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.exchange_swap_selectpro_iv);
			holder.iv_sex = (ImageView)convertView.findViewById(R.id.exchange_swap_selectpro_sex_iv);
			holder.tv_name = (TextView)convertView.findViewById(R.id.exchange_swap_selectpro_name_tv);
			holder.tv_username = (TextView)convertView.findViewById(R.id.exchange_swap_selectpro_username_iv);
			holder.tv_price = (TextView)convertView.findViewById(R.id.exchange_swap_selectpro_price_tv);
			holder.tv_change_price = (TextView)convertView.findViewById(R.id.exchange_swap_selectpro_change_price_tv);
			holder.cb_select = (CheckBox)convertView.findViewById(R.id.exchange_swap_selectpro_cb);
			

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The picture is set when the file exists under the local save path; otherwise the
		// layout's default picture, so a recycled row does not keep the previous item's.
		String path = GlobalParams.LOCAL_SAVE_PATH + el.getSpicture();
		File f = new File(path);
		if(f != null && f.exists() && f.isFile()){
			holder.iv_pic.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		else{
			holder.iv_pic.setImageResource(R.drawable.common_default_no_pic);
		}
		
		// Any value other than the exact male string, including null, gets the female icon.
		if(el.getSex()!=null&&el.getSex().equals("男")){
			holder.iv_sex.setImageResource(R.drawable.common_sex_man);
		}
		else{
			holder.iv_sex.setImageResource(R.drawable.common_sex_women);
		}
		
		holder.tv_name.setText(el.getSproduct_name());
		holder.tv_username.setText(el.getSnick_name());
		holder.tv_price.setText(el.getNprice());
		holder.tv_change_price.setText(el.getNenjoy_price());
		
		// This sets the check box's selected state, not its checked state. Both branches run, so a
		// recycled row drops a previous mark.
		if(selectItem == position){
			holder.cb_select.setSelected(true);
		}
		else{
			holder.cb_select.setSelected(false);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView iv_pic,iv_sex;
		private TextView tv_name,tv_username,tv_price,tv_change_price;
		private CheckBox cb_select;
	}

	/**
	 * 清除数据集
	 */
	public void clear(){
		// Only the backing list changes here; the view updates after the caller notifies the
		// adapter.
		list.clear();
	}
	
	/**
	 * 向数据集添加数据
	 * @param subList
	 */
	public void addSubList(List<ExchangeListInfo> subList){
		// New items are appended after the existing ones, so clear must come first to replace the
		// list rather than extend it.
		list.addAll(subList);
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	
	
	
}
