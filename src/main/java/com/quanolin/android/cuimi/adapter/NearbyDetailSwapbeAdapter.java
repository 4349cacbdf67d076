/*
 * Fills a list with swap items, each showing a picture, a name, two prices and a remark.
 * addSubList appends and clear empties the backing list, and neither one notifies the view.
 * getView uses the view-holder pattern: it inflates a row layout only when no recycled view is
 * given, keeps the looked-up child views in a holder tagged on the row, and rebinds every field on
 * each call.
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
import com.quanolin.android.cuimi.model.NearbyDetailSwapbe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NearbyDetailSwapbeAdapter extends BaseAdapter {

	private Activity act;
	private LayoutInflater inflater;
	private List<NearbyDetailSwapbe> list_swapbe;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it is only
	 * meaningful during that call.
	 */
	private SwapbeViewHolder SwapbeHolder;
	
	public NearbyDetailSwapbeAdapter(Activity act){
		super();
		this.act=act;
		this.inflater = act.getLayoutInflater();
		this.list_swapbe=new ArrayList<NearbyDetailSwapbe>();
	}
	
	//添加子列表
	public void addSubList(List<NearbyDetailSwapbe> sublist){
		// New items go after the existing ones, and duplicates are kept.
		list_swapbe.addAll(sublist);
	}
	//清理列表
	public void clear(){
		list_swapbe.clear();
	}
	@Override
	public int getCount() {
		return list_swapbe.size();
	}

	@Override
	public Object getItem(int position) {
		return list_swapbe.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so findViewById runs only once per
		// inflated row.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.nearby_detail_swapappre_swapbe_main_block, null);
			SwapbeHolder=new SwapbeViewHolder();
			SwapbeHolder.iv_spicture=(ImageView) convertView.findViewById(R.id.nearby_detail_swapbe_block_spicture_iv);
			SwapbeHolder.tv_sproduct_name=(TextView) convertView.findViewById(R.id.nearby_detail_swapbe_block_sproduct_name_tv);
			SwapbeHolder.tv_nprice=(TextView) convertView.findViewById(R.id.nearby_detail_swapbe_block_nprice_tv);
			SwapbeHolder.tv_nenjoy_price=(TextView) convertView.findViewById(R.id.nearby_detail_swapbe_block_nenjoy_price_tv);
			SwapbeHolder.tv_exchange=(TextView) convertView.findViewById(R.id.nearby_detail_swapbe_block_exchange_tv);
			SwapbeHolder.tv_sreamrk=(TextView) convertView.findViewById(R.id.nearby_detail_swapbe_block_sremark_tv);
			convertView.setTag(SwapbeHolder);
		}else{
			SwapbeHolder=(SwapbeViewHolder) convertView.getTag();
		}
		
		NearbyDetailSwapbe s=(NearbyDetailSwapbe) getItem(position);
		// The picture is a file name resolved under LOCAL_SAVE_PATH.
		String path=GlobalParams.LOCAL_SAVE_PATH+s.getSpicture();
		File f=new File(path);
		// When the file is missing, the default drawable is set, so a recycled row never keeps the
		// previous item's picture.
		if(f.exists() && f.isFile())
			SwapbeHolder.iv_spicture.setImageBitmap(BitmapFactory.decodeFile(path));
		else
			SwapbeHolder.iv_spicture.setImageResource(R.drawable.exchange_pay_default);
		
		SwapbeHolder.tv_sproduct_name.setText(s.getSproduct_name());
		SwapbeHolder.tv_nprice.setText(s.getNprice());
		SwapbeHolder.tv_nenjoy_price.setText(s.getNenjoy_price());
		SwapbeHolder.tv_sreamrk.setText(s.getSremark());
		return convertView;
	}
	
	private class SwapbeViewHolder
	{
		//换呗元素
		ImageView iv_spicture;
		TextView tv_sproduct_name;
		TextView tv_nprice;
		TextView tv_nenjoy_price;
		TextView tv_exchange;
		TextView tv_sreamrk;
	}
}
