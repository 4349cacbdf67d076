/*
 * Shows three fixed sort-order labels in a list and marks the selected row with a visible icon and
 * accent text color. Tapping a row's text or icon stores that row's position as the selection. It
 * then passes the position plus one, as a string, to the listener given by the owning activity,
 * and redraws the list so the mark moves. The selection index is shared by getView and the click
 * handler, and outside code can also read or set it.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 易物交换列表筛选适配器
 *
 */
public class ExchangeScreeningAdapter extends BaseAdapter implements ListAdapter{
	
	private Activity act;
	private List<String> list;
	private int selectItem = 0;//默认选择第一项
	private ExchangeListActivity.OnClickOrderListener orderListener;

	public ExchangeScreeningAdapter(Activity act,ExchangeListActivity.OnClickOrderListener orderListener){
		list = new ArrayList<String>();
		this.act = act;
		
		// The order of these three adds fixes the codes sent to the listener: position 0 sends
		// "1", position 1 sends "2" and position 2 sends "3".
		list.add("最新发布");
		list.add("价格从低到高");
		list.add("价格从高到低");
		this.orderListener = orderListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String order_str = getItem(position).toString();
		if(convertView == null){
			holder = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.fineswap_popup_sequences_block, null);
			holder.tv = (TextView)convertView.findViewById(R.id.findwap_screening_block_tv);
			holder.iv = (ImageView)convertView.findViewById(R.id.findwap_screening_block_iv);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// New listeners are attached on every bind, so a recycled row reports the position it
		// shows now rather than the one it was created for.
		holder.tv.setOnClickListener(new OnClick(position));
		holder.iv.setOnClickListener(new OnClick(position));
		holder.tv.setText(order_str);
		
		// Both branches set visibility and color, so a recycled row never keeps the mark or color
		// of the row it showed before.
		if(selectItem == position){
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv.setTextColor(act.getResources().getColor(R.color.common_tone));
		}
		else{
			holder.iv.setVisibility(View.GONE);
			holder.tv.setTextColor(act.getResources().getColor(R.color.product_body_fineswap_block_info));
		}
		
		return convertView;
	}

	private class ViewHolder{
		public ImageView iv;
		public TextView tv;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}


	/*
	 * 按钮控制事件
	 */
	private class OnClick implements android.view.View.OnClickListener {
		
		private int position;
		public OnClick(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.findwap_screening_block_tv:
			case R.id.findwap_screening_block_iv:
				selectItem = position;
				// Tapping the third row (position 2) sends "3". notifyDataSetChanged then rebinds
				// every row, so only the new row shows the icon.
				orderListener.setOrder(String.valueOf(selectItem+1));
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}
}
