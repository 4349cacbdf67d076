/*
 * Fills a list of exchange posts with a title, a creation date and a count of replies. addSubList
 * appends and clear empties the public list, and neither one notifies the view. getView inflates a
 * row only when no recycled view is given, keeps its three text views in a tagged holder, and sets
 * them from the post at that position.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.NearbyExchangePosts;

import java.util.ArrayList;
import java.util.List;

public class NearbySwappostsBlockAdapter extends BaseAdapter {
	
	private Activity act;
	private LayoutInflater inflater;
	/**
	 * Public, so callers can also edit the items directly.
	 */
	public List<NearbyExchangePosts> list;
	private ViewHolder holder;

	public NearbySwappostsBlockAdapter(Activity act){
		super();
		this.act=act;
		this.inflater = act.getLayoutInflater();
		this.list=new ArrayList<NearbyExchangePosts>();
	}

	//添加子列表
	public void addSubList(List<NearbyExchangePosts> sublist){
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
		// A recycled row already carries its holder, so the views are looked up only once per
		// inflated row.
		if(convertView==null){			
			convertView=inflater.inflate(R.layout.nearby_swapposts_body_block, null);
			holder=new ViewHolder();
			holder.title_tv=(TextView) convertView.findViewById(R.id.nearby_swapposts_block_title);
			holder.date_tv=(TextView) convertView.findViewById(R.id.nearby_swapposts_block_date);
			holder.reviews_tv=(TextView) convertView.findViewById(R.id.nearby_swapposts_block_reviews);
			convertView.setTag(holder);		
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		NearbyExchangePosts nep=(NearbyExchangePosts) getItem(position);
		
		// All three fields are set on every call, so a recycled row never shows an earlier post's
		// text.
		holder.title_tv.setText(nep.getStitle());
		holder.date_tv.setText(nep.getDcreate_date());
		holder.reviews_tv.setText(nep.getNrecovery_times());
		return convertView;
	}
	
	private class ViewHolder{
		TextView title_tv;
		TextView date_tv;
		TextView reviews_tv;
	}
}
