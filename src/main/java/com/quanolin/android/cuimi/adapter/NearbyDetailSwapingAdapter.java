/*
 * Fills a list with swap records, each pairing two products with their pictures and names plus an
 * exchange date. addSubList appends and clear empties the backing list, and neither one notifies
 * the view. getView inflates a row only when convertView is null and stores its child views in a
 * holder tagged on the row. Each call then sets both pictures, with a default drawable for any
 * missing local file, and all three texts.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.NearbyDetailSwaping;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NearbyDetailSwapingAdapter extends BaseAdapter {

	private Activity act;
	private LayoutInflater inflater;
	private List<NearbyDetailSwaping> list_swaping;
	/**
	 * Reassigned on every getView call to the holder of the row currently being bound.
	 */
	private SwapingViewHolder SwapingHolder;
	
	public NearbyDetailSwapingAdapter(Activity act){
		super();
		this.act=act;
		this.inflater = act.getLayoutInflater();
		this.list_swaping=new ArrayList<NearbyDetailSwaping>();
	}
	
	//添加子列表
	public void addSubList(List<NearbyDetailSwaping> sublist){
		// Appends after the existing items and keeps duplicates.
		list_swaping.addAll(sublist);
	}
	//清理列表
	public void clear(){
		list_swaping.clear();
	}
	@Override
	public int getCount() {
		return list_swaping.size();
	}

	@Override
	public Object getItem(int position) {
		return list_swaping.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder from their tag instead of looking up their views again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.nearby_detail_swapappre_swaping_main_block, null);
			SwapingHolder=new SwapingViewHolder();
			SwapingHolder.iv_spicture1=(ImageView) convertView.findViewById(R.id.nearby_detail_swaping_block_spicture1_iv);
			SwapingHolder.iv_spicture2=(ImageView) convertView.findViewById(R.id.nearby_detail_swaping_block_spicture2_iv);
			
			SwapingHolder.tv_sproduct_name1=(TextView) convertView.findViewById(R.id.nearby_detail_swaping_block_sproduct_name1_tv);
			SwapingHolder.tv_sproduct_name2=(TextView) convertView.findViewById(R.id.nearby_detail_swaping_block_sproduct_name2_tv);
			SwapingHolder.tv_dexchange_date=(TextView) convertView.findViewById(R.id.nearby_detail_swaping_block_dexchange_date_tv);
			
			convertView.setTag(SwapingHolder);
		}else{
			SwapingHolder=(SwapingViewHolder) convertView.getTag();
		}
		
		NearbyDetailSwaping s=(NearbyDetailSwaping) getItem(position);
		
		// Both picture names resolve under LOCAL_SAVE_PATH, and each is checked on its own.
		String path1=GlobalParams.LOCAL_SAVE_PATH+s.getSpicture1();
		File f1=new File(path1);
		// Setting the default drawable when the file is missing stops a recycled row from showing
		// an earlier item's picture.
		if(f1.exists() && f1.isFile())
			SwapingHolder.iv_spicture1.setImageBitmap(BitmapFactory.decodeFile(path1));
		else
			SwapingHolder.iv_spicture1.setImageResource(R.drawable.exchange_pay_default);
		
		// The second picture is handled exactly like the first, and it falls back even when the
		// first picture was found.
		String path2=GlobalParams.LOCAL_SAVE_PATH+s.getSpicture2();
		File f2=new File(path2);
		if(f2.exists() && f2.isFile())
			SwapingHolder.iv_spicture2.setImageBitmap(BitmapFactory.decodeFile(path2));
		else
			SwapingHolder.iv_spicture2.setImageResource(R.drawable.exchange_pay_default);
		
		SwapingHolder.tv_sproduct_name1.setText(s.getSproduct_name1());
		SwapingHolder.tv_sproduct_name2.setText(s.getSproduct_name2());
		SwapingHolder.tv_dexchange_date.setText(s.getDexchange_date());	
		return convertView;
	}
	
	private class SwapingViewHolder
	{		
		//换呗元素
		ImageView iv_spicture1;
		ImageView iv_spicture2;
		TextView tv_sproduct_name1;
		TextView tv_sproduct_name2;
		TextView tv_dexchange_date;
	}
}
