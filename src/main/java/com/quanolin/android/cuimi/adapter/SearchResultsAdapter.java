/*
 * Backs a list of search results made of FourmnListItem entries, with an in-memory list that
 * callers fill with addItem or addSubList and empty with clear. These methods do not refresh the
 * view, so the caller must call notifyDataSetChanged afterwards. getView inflates or reuses a row
 * through a tagged holder and fills title, nickname, creation date and reply count. It picks a sex
 * icon from the item's sex value.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FourmnListItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends BaseAdapter{

	/**
	 * Backing list read by getCount, getItem and getView; public, so outside code can also change
	 * it directly.
	 */
	public List<FourmnListItem> flist;
	public LayoutInflater inflater = null;
	/**
	 * Reassigned on each getView call, so it is only meaningful for the row being bound.
	 */
	public ViewHolder holder;

	public SearchResultsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		flist = new ArrayList<FourmnListItem>();
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v("position", String.valueOf(position));
		if (convertView == null) {
			// Passing the parent with attachToRoot false resolves the row root's layout parameters
			// against the list without adding the row to it.
			convertView = inflater.inflate(R.layout.fourmn_body_main_block, parent, false);

			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.fourmn_list_block_title_tv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.fourmn_list_block_name_tv); 
			holder.tv_date = (TextView) convertView.findViewById(R.id.fourmn_list_block_date_tv);
			holder.tv_reviews = (TextView) convertView.findViewById(R.id.fourmn_list_block_reviews_tv);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.fourmn_list_block_sex_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem returns the flist entry at this position, which is cast back to its element
		// type.
		FourmnListItem item = (FourmnListItem) getItem(position);
		Log.v("name", item.getSnick_name());
		holder.tv_title.setText(item.getStitle());
		holder.tv_name.setText(item.getSnick_name());
		holder.tv_date.setText(item.getDcreate_date());
		holder.tv_reviews.setText(item.getNrecovery_times());
		
		// "男" selects the male icon and "女" the female one; any other value sets no image, so the
		// ImageView keeps whatever it showed before, and a null sex throws NullPointerException.
		if(item.getSex().equals("男")){
			holder.iv_sex.setImageResource(R.drawable.common_sex_man);
		}else if(item.getSex().equals("女")){
			holder.iv_sex.setImageResource(R.drawable.common_sex_women);
		}

		return convertView;
	}

	

	public class ViewHolder {
		TextView tv_title,tv_name,tv_date,tv_reviews;
		ImageView iv_sex;
		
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
		// Row ids equal positions, so they are not stable across reloads.
		return position;
	}
	public void addItem(final FourmnListItem item) {
		// Appends without notifying the view; the new row appears only after notifyDataSetChanged.
		this.flist.add(item);
	}
	public void addSubList(final List<FourmnListItem> subList) {
		this.flist.addAll(subList);

	}
	public void clear() {
		this.flist.clear();
	}
}
