/*
 * Fills the nearby-users list, where each row shows an avatar, a sex icon, a nickname, a user type
 * and a distance. Callers fill the public list through addSubList, or directly, and clear empties
 * it; neither method notifies the view. getView reuses recycled rows through a tagged holder and
 * reads every field from list at the given position.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.NearByBlock;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NearbyIndexBlockAdapter extends BaseAdapter {
	
	private Activity act;
	private LayoutInflater inflater;
	/**
	 * Public, so callers can read or change the items without going through addSubList or clear.
	 */
	public List<NearByBlock> list;
	private ViewHolder holder;

	public NearbyIndexBlockAdapter(Activity act){
		super();
		this.act=act;
		this.inflater = act.getLayoutInflater();
		this.list=new ArrayList<NearByBlock>();
	}
	
	//添加子列表
	public void addSubList(List<NearByBlock> sublist){
		list.addAll(sublist);
	}
	//清理列表
	public void clear(){
		list.clear();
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
		if(convertView==null){			
			convertView=inflater.inflate(R.layout.nearby_body_block, null);
			holder=new ViewHolder();
			holder.iv_head=(ImageView) convertView.findViewById(R.id.nearby_index_detail_iv);
			holder.iv_sex=(ImageView) convertView.findViewById(R.id.nearby_index_detail_sex_iv);
			holder.tv_nickname=(TextView) convertView.findViewById(R.id.nearby_index_detail_nickname_tv);
			holder.tv_distinct=(TextView) convertView.findViewById(R.id.nearby_index_detail_distince_tv);
			holder.tv_type=(TextView) convertView.findViewById(R.id.nearby_index_detail_type_tv);
			convertView.setTag(holder);		
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		String path=GlobalParams.LOCAL_SAVE_PATH+list.get(position).getShead_img();
		File f=new File(path);
		// A missing avatar file falls back to app_logo, so a recycled row never keeps another
		// user's head image.
		if(f.exists() && f.isFile())
			holder.iv_head.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 80));
		else
			holder.iv_head.setImageResource(R.drawable.app_logo);
		

		// Only "男" selects the man icon; any other value gets the women icon.
		holder.iv_sex.setImageResource(list.get(position).getSex().equals("男")?R.drawable.common_sex_man:R.drawable.common_sex_women);
		holder.tv_nickname.setText(list.get(position).getSnick_name());
		// An empty type and "普通用户" both show blank text, and any other type is shown as it is.
		if(list.get(position).getSext_str1().equals("")||list.get(position).getSext_str1().equals("普通用户")){
			holder.tv_type.setText("");
		}else{
			holder.tv_type.setText(list.get(position).getSext_str1());
		}
		try{
			// The distance is in metres. 350.7 is shown as "350米以内", since the int cast truncates,
			// and 1250 becomes 1.25, which HALF_UP rounds to "1.3公里以内".
			double d=Double.valueOf(list.get(position).getDistance());
			if(d<1000){
				holder.tv_distinct.setText((int)d+"米以内");
			}else{
				d=new BigDecimal(d / 1000).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();//公里四舍五入，保留一位小数
				holder.tv_distinct.setText(d+"公里以内");
			}			 		
		}catch(Exception ex){
			holder.tv_distinct.setText("未找到该用户位置");
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		
		//简介元素
		ImageView iv_head;
		ImageView iv_sex;
		TextView tv_nickname;
		TextView tv_distinct;
		TextView tv_type;
		TextView tv_totalcost;
		TextView tv_extimes;
		TextView tv_totalscore;
	}
}
