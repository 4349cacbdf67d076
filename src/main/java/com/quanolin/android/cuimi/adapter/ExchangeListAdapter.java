package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs one list that shows either of two data sets, chosen by isSwaping. In one mode,
 * ExchangeListInfo rows show a product picture, owner, sex icon, two prices and a distance. In the
 * other, ExchangeListingInfo rows show two products side by side with a date. Both lists are kept
 * at the same time; the flag picks which one feeds getCount, getItem and getView, and which one
 * clear empties. Pictures are read from files under GlobalParams.LOCAL_SAVE_PATH. Callers fill the
 * lists through addSubList1/addSubList2 and must call notifyDataSetChanged themselves.
 */
public class ExchangeListAdapter extends BaseAdapter implements ListAdapter {

	private Activity act;
	
	private List< ExchangeListInfo> unswapList= new ArrayList< ExchangeListInfo>();
	private List< ExchangeListingInfo> swapingList= new ArrayList< ExchangeListingInfo>();

	public ExchangeListAdapter(Activity act) {
		this.act = act;
		
	}
	/**
	 * Switching modes does not redraw; the caller must call notifyDataSetChanged.
	 */
	private  boolean isSwaping=false;

	@Override
	public int getCount() {
		return isSwaping ? swapingList.size() : unswapList.size();
	}

	@Override
	public Object getItem(int position) {
		return isSwaping ? swapingList.get(position) : unswapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isSwaping) {
			ExchangeListingInfo info = (ExchangeListingInfo) getItem(position);
			// convertView is ignored, so each row is inflated anew and its holder is only stored
			// as the tag.
			ViewHolder2 holder = new ViewHolder2();
			view = act.getLayoutInflater().inflate(
					R.layout.product_findeswaping_body_block, null);
			holder.iv_pic1 = (ImageView) view
					.findViewById(R.id.exchange_swaping_iv1);
			holder.tv_name1 = (TextView) view
					.findViewById(R.id.exchange_swaping_tv1);
			
			holder.iv_pic2 = (ImageView) view
					.findViewById(R.id.exchange_swaping_iv2);
			holder.tv_name2 = (TextView) view
					.findViewById(R.id.exchange_swaping_tv2);
			
			holder.tv_date = (TextView) view
					.findViewById(R.id.exchange_swaping_date_tv);

			view.setTag(holder);
			// A product id of "0" shows the exchange_pay_default drawable instead of reading a
			// file for that side.
			if(info.getNproduct_id1().equals("0")){
				holder.iv_pic1.setImageResource(R.drawable.exchange_pay_default);
			}else{
			String path1 = GlobalParams.LOCAL_SAVE_PATH + info.getSpicture1();
			File f1=new File(path1);
			Log.v("path1", path1);
			// Only an existing regular file is decoded; otherwise the ImageView keeps whatever the
			// layout sets.
			if (new File(path1).exists()&&f1.isFile()) {
				holder.iv_pic1.setImageBitmap(BitmapFactory.decodeFile(path1));
			}}
			if(info.getNproduct_id2().equals("0")){
				holder.iv_pic2.setImageResource(R.drawable.exchange_pay_default);
			}else{
			String path2 = GlobalParams.LOCAL_SAVE_PATH + info.getSpictur2();
			File f2=new File(path2);
			Log.v("path2", path2);
			if (new File(path2).exists()&&f2.isFile()) {
				holder.iv_pic2.setImageBitmap(BitmapFactory.decodeFile(path2));
			}}
			holder.tv_name1.setText(info.getSproduct_name1());
			holder.tv_name2.setText(info.getSproduct_name2());
			holder.tv_date.setText(info.getDexchange_date());
		} else {
			 ExchangeListInfo info = (ExchangeListInfo) getItem(position);
			ViewHolder1 holder = new ViewHolder1();
			view = act.getLayoutInflater().inflate(
					R.layout.product_fineswap_body_block, null);
			holder.iv_pic = (ImageView) view
					.findViewById(R.id.exchange_list_iv);
			holder.tv_name = (TextView) view
					.findViewById(R.id.exchange_list_name_tv);
			holder.tv_username = (TextView) view
					.findViewById(R.id.exchange_list_product_username_tv);
			holder.iv_sex = (ImageView) view
					.findViewById(R.id.exchange_list_product_sex_iv);
			holder.tv_product_price = (TextView) view
					.findViewById(R.id.exchange_list_product_price_tv);
			holder.tv_exchange_price = (TextView) view
					.findViewById(R.id.exchange_list_exchange_price_tv);
			holder.tv_distince = (TextView) view
					.findViewById(R.id.exchange_list_distince_tv);

			view.setTag(holder);
			String path = GlobalParams.LOCAL_SAVE_PATH + info.getSpicture();
			// This branch checks only that the path exists before decoding it.
			if (new File(path).exists()) {
				holder.iv_pic.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			holder.tv_name.setText(info.getSproduct_name());
			holder.tv_username.setText(info.getSnick_name());
			holder.iv_sex
					.setImageResource(info.getSex().equals("男") ? R.drawable.common_sex_man
							: R.drawable.common_sex_women);
			holder.tv_product_price.setText("￥" + info.getNprice());
			holder.tv_exchange_price.setText("￥" + info.getNenjoy_price());
			try {
				// The distance string is read as metres. Below 1000 it shows whole metres, so
				// 850.7 gives "850米以内". From 1000 up it shows kilometres rounded half-up to one
				// decimal, so 1250 gives 1.25 and then "1.3公里以内".
				double d = Double.valueOf(info.getDistance());
				if (d < 1000) {
					holder.tv_distince.setText(((int) d) + "米以内");
				} else {
					d = new BigDecimal(d / 1000).setScale(1,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					holder.tv_distince.setText(d + "公里以内");
				}
			} catch (Exception e) {
				holder.tv_distince.setText("未找到该用户位置");
			}
		}

		return view;
	}


	/**
	 * Empties only the list for the current mode; the other list keeps its rows.
	 */
	public void clear() {
		if(isSwaping){
			swapingList.clear();
		}else{
			unswapList.clear();
		}
	}
	/**
	 * Empties the unswapped list whatever the current mode is.
	 */
	public void clearUnSwap( ) {
		unswapList.clear();
	}

	/**
	 * Appends without notifying, so repeated calls accumulate until clear or clearUnSwap is
	 * called.
	 */
	public void addSubList1(List<ExchangeListInfo> subList) {
			unswapList.addAll(subList);
	}
	public void addSubList2(List<ExchangeListingInfo> subList) {
			swapingList.addAll(subList);
	}


	private class ViewHolder1 {
		public ImageView iv_pic, iv_sex;
		public TextView tv_name, tv_username, tv_product_price,
				tv_exchange_price, tv_distince;

	}
	private class ViewHolder2 {
		public ImageView iv_pic1, iv_pic2;
		public TextView tv_name1, tv_name2,tv_date;

	}

	public boolean isSwaping() {
		return isSwaping;
	}

	public void setSwaping(boolean isSwaping) {
		this.isSwaping = isSwaping;
	}
	
}
