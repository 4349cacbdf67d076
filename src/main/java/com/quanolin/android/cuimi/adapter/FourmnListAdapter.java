/*
 * Lists forum posts. Pinned posts use a title-only layout; other posts show the title, author,
 * date, reply count and a sex icon. The owner sets the isEssce flag, which makes pinned posts use
 * the full layout as well. Data changes through addItem, addSubList and clear, none of which
 * notifies the list.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FourmnListItem;

import java.util.ArrayList;
import java.util.List;

public class FourmnListAdapter extends BaseAdapter implements ListAdapter{

	private LayoutInflater inflater;
	private List<FourmnListItem> flist;
	private boolean isEssce = false;//点击精华帖子的标识

	
	public FourmnListAdapter(Activity act){
		inflater = act.getLayoutInflater();
		flist = new ArrayList<FourmnListItem>();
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
	
	/**
	 * 添加单个数据项
	 */
	public void addItem(FourmnListItem item){
		flist.add(item);
	}
	
	public void addSubList(List<FourmnListItem> subList){
		flist.addAll(subList);
	}
	
	/**
	 * 清除数据
	 */
	public void clear(){
		flist.clear();
	}

	public boolean isEssce() {
		return isEssce;
	}

	public void setEssce(boolean isEssce) {
		this.isEssce = isEssce;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FourmnListItem item = flist.get(position);
		/**点击了精华控件就不用显示顶部帖子，也就是精华帖子页面(即该页面)不显示顶部帖子**/
		if(item.getCis_totop().equals("Y")&&!isEssce){
			convertView = inflater.inflate(R.layout.fourmn_body_toparea_block, parent,false);
			TextView tv_title = (TextView)convertView.findViewById(R.id.fourmn_list_block_title_tv);
			tv_title.setText(item.getStitle());
		}else {
			convertView = inflater.inflate(R.layout.fourmn_body_main_block, parent, false);
			TextView tv_title = (TextView) convertView.findViewById(R.id.fourmn_list_block_title_tv);
			TextView tv_name = (TextView) convertView.findViewById(R.id.fourmn_list_block_name_tv);
			TextView tv_date = (TextView) convertView.findViewById(R.id.fourmn_list_block_date_tv);
			TextView tv_reviews = (TextView) convertView.findViewById(R.id.fourmn_list_block_reviews_tv);
			ImageView iv_sex = (ImageView) convertView.findViewById(R.id.fourmn_list_block_sex_iv);

			tv_title.setText(item.getStitle());
			// When the flag is "Y", the name is prefixed and colored. Because every row is freshly
			// inflated, that color never carries over to another row.
			if (item.getSext_str1().equals("Y")) {
				tv_name.setTextColor(Color.rgb(211, 133, 73));//顏色#D38549
				tv_name.setText("管理员 " + item.getSnick_name());
			}
			else {
				tv_name.setText(item.getSnick_name());
			}
			tv_date.setText(item.getDcreate_date());
			tv_reviews.setText(item.getNrecovery_times());

			// A trimmed value other than the male or female string leaves the layout's default
			// icon. A null sex would throw.
			if (item.getSex().trim().equals("男")) {
				iv_sex.setImageResource(R.drawable.common_sex_man);
			} else if (item.getSex().trim().equals("女")) {
				iv_sex.setImageResource(R.drawable.common_sex_women);
			}
		}
		return convertView;
	}

}
