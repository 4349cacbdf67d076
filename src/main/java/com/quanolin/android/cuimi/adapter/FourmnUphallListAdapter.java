/*
 * Shows a ranking list of forum users, each with an avatar, nickname, total spending and score.
 * Row views are reused through a ViewHolder kept in each view's tag. Callers change the data
 * through addItem, addSubList, clear or the public flist field, and must notify the adapter
 * themselves.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FourmnUphall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FourmnUphallListAdapter extends BaseAdapter {
	
	public LayoutInflater inflater = null;
	/**
	 * The field is public, so outside code may change it directly. getCount reads its size on
	 * every call.
	 */
	public List<FourmnUphall> flist;//排行榜数据集
	
	public FourmnUphallListAdapter(Context context){
		inflater = LayoutInflater.from(context);
		flist = new ArrayList<FourmnUphall>();	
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
		return position;
	}
	
	public void addItem(FourmnUphall item){
		flist.add(item);
	}
	
	/**
	 * 向容器里面添加数据
	 */
	public void addSubList(List<FourmnUphall> subList){
		flist.addAll(subList);
	}
	
	/**
	 * 清楚容器里面的数据
	 */
	public void clear(){
		flist.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs each bound position at verbose level under the tag "position".
		Log.v("position", position+"");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fourmn_index_uphall_body_block, null);
			// The shared holder field is replaced here and reused through the view's tag on later
			// binds.
			holder = new ViewHolder();
			holder.iv_spicture = (ImageView)convertView.findViewById(R.id.fourmnuphall_picture_iv);
			holder.tv_snick_name = (TextView)convertView.findViewById(R.id.fourmnuphall_name_tv);
			holder.tv_ntotal_amount = (TextView)convertView.findViewById(R.id.fourmnuphall_consume_tv);
			holder.tv_nfourm_score = (TextView)convertView.findViewById(R.id.fourmnuphall_integral_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FourmnUphall fu = (FourmnUphall)getItem(position);
		// Logs the nickname of every bound row at verbose level.
		Log.v("name", fu.getSnick_name());
		String path = GlobalParams.LOCAL_SAVE_PATH + fu.getShead_img();
		File f = new File(path);
		// The avatar is decoded at full size, and only when the file exists under the local save
		// path. Otherwise the layout's default picture replaces a recycled row's avatar.
		if (f.exists()&&f.isFile()){
			holder.iv_spicture.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			holder.iv_spicture.setImageResource(R.drawable.app_logo);
		}
		
		holder.tv_snick_name.setText(fu.getSnick_name());
		holder.tv_ntotal_amount.setText(fu.getNtotal_amount());
		holder.tv_nfourm_score.setText(fu.getNfourm_score());
		return convertView;
	}

	/**
	 * This public field holds the holder of the row most recently bound. Every getView call
	 * rebinds it, so it says nothing about any other row.
	 */
	public ViewHolder holder;

	public class ViewHolder{
		
		//用户头像
		ImageView iv_spicture;
		
		//朋友nick_name昵称
		TextView tv_snick_name;
		//累计消费
		TextView tv_ntotal_amount;
		//总积分
		TextView tv_nfourm_score;
	}
	
	
}
