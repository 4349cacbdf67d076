/*
 * Drives one ListView that shows either items waiting to be exchanged, each with a selection
 * checkbox, or exchanges in progress, each pairing two products with a date. The isSwaping flag
 * picks the list: getCount, getItem, getView and clear all follow it, while addSubList1 and
 * addSubList2 always fill their own list whatever the mode. Checkbox changes and selectAll store
 * the selection in the ExchangeListInfo objects, which getSwapList hands back to the caller.
 * Nothing here notifies the ListView, so callers refresh it after changing mode or data.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyExchangeAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Starts in the mode that shows the waiting list.
	 */
	private boolean isSwaping = false;
	/** 待完成兑换list和已完成兑换list **/
	private List<ExchangeListInfo> unswapList = new ArrayList<ExchangeListInfo>();
	private List<ExchangeListingInfo> swapingList = new ArrayList<ExchangeListingInfo>();
	private Activity act;

	public MyExchangeAdapter(Activity act) {
		super();
		this.act = act;
	}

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

	/**
	 * Returns the waiting list field itself in either mode, so the caller reads the current
	 * selection flags set through the checkboxes and selectAll.
	 */
	public List<ExchangeListInfo> getSwapList() {
		return unswapList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so nothing from an
		// earlier row carries over; the tag set on each row is not read back here.
		View view = null;
		if (isSwaping) {
			ExchangeListingInfo info = (ExchangeListingInfo) getItem(position);
			ViewHolder2 holder = new ViewHolder2();
			view = act.getLayoutInflater().inflate(R.layout.product_findeswaping_body_block, null);
			holder.iv_pic1 = (ImageView) view.findViewById(R.id.exchange_swaping_iv1);
			holder.tv_name1 = (TextView) view.findViewById(R.id.exchange_swaping_tv1);
			holder.iv_pic2 = (ImageView) view.findViewById(R.id.exchange_swaping_iv2);
			holder.tv_name2 = (TextView) view.findViewById(R.id.exchange_swaping_tv2);
			holder.tv_date = (TextView) view.findViewById(R.id.exchange_swaping_date_tv);
			view.setTag(holder);
			// A product id of 0 shows the default payment image instead of a product picture.
			// Otherwise the picture is decoded from local storage, and a missing path or one that
			// is not a regular file leaves the layout's own image.
			if (info.getNproduct_id1().equals("0")) {
				holder.iv_pic1.setImageResource(R.drawable.exchange_pay_default);
			} else {
				String path1 = GlobalParams.LOCAL_SAVE_PATH + info.getSpicture1();
				File f1 = new File(path1);
				Log.v("path1", path1);
				if (new File(path1).exists() && f1.isFile()) {
					holder.iv_pic1.setImageBitmap(BitmapFactory.decodeFile(path1));
				}
			}
			if (info.getNproduct_id2().equals("0")) {
				holder.iv_pic2.setImageResource(R.drawable.exchange_pay_default);
			} else {
				String path2 = GlobalParams.LOCAL_SAVE_PATH + info.getSpictur2();
				File f2 = new File(path2);
				Log.v("path2", path2);
				if (new File(path2).exists() && f2.isFile()) {
					holder.iv_pic2.setImageBitmap(BitmapFactory.decodeFile(path2));
				}
			}

			holder.tv_name1.setText(info.getSproduct_name1());
			holder.tv_name2.setText(info.getSproduct_name2());
			holder.tv_date.setText(info.getDexchange_date());
		} else {
			ExchangeListInfo info = (ExchangeListInfo) getItem(position);
			ViewHolder1 holder = new ViewHolder1();
			view = act.getLayoutInflater().inflate(R.layout.my_enjoys_swapbe_body_block, null);
			holder.cb_select = (CheckBox) view.findViewById(R.id.my_enjoys_swapbe_cb);
			holder.iv_pic = (ImageView) view.findViewById(R.id.my_enjoys_swapbe_pic_iv);
			holder.tv_name = (TextView) view.findViewById(R.id.my_enjoys_swapbe_name_tv);
			holder.tv_product_price = (TextView) view.findViewById(R.id.my_enjoys_swapbe_price_tv);
			holder.tv_exchange_price = (TextView) view.findViewById(R.id.my_enjoys_swapbe_changeprice_tv);
			view.setTag(holder);
			// The checked state is restored before the listener is attached, so restoring it does
			// not write back into the list.
			holder.cb_select.setChecked(info.isSelect());
			String path = GlobalParams.LOCAL_SAVE_PATH + info.getSpicture();
			if (new File(path).exists()) {
				holder.iv_pic.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			holder.tv_name.setText(info.getSproduct_name());
			// Both prices get a leading ￥ sign, so 12.5 becomes ￥12.5.
			holder.tv_product_price.setText("￥" + info.getNprice());
			holder.tv_exchange_price.setText("￥" + info.getNenjoy_price());
			// The listener captures this row's position and writes the new checked state into that
			// item of the waiting list.
			holder.cb_select.setOnCheckedChangeListener(new CbSeleteStatus(position));
		}
		return view;
	}

	public void clear() {
		if (isSwaping) {
			swapingList.clear();
		} else {
			unswapList.clear();
		}
	}

	public void addSubList1(List<ExchangeListInfo> subList) {
		unswapList.addAll(subList);
	}

	public void addSubList2(List<ExchangeListingInfo> subList) {
		swapingList.addAll(subList);
	}

	/**
	 * Sets the flag on every waiting item whatever the mode; the checkboxes change only after the
	 * caller refreshes the list.
	 */
	public void selectAll(boolean sign) {
		for (int i = 0; i < unswapList.size(); i++) {
			ExchangeListInfo info = unswapList.get(i);
			info.setSelect(sign);
		}
	}

	public boolean isSwaping() {
		return isSwaping;
	}

	/**
	 * Switching the mode changes which list every read uses, including the row count, so the
	 * ListView must be refreshed right after.
	 */
	public void setSwaping(boolean isSwaping) {
		this.isSwaping = isSwaping;
	}

	private class ViewHolder1 {
		public CheckBox cb_select;
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_product_price;
		public TextView tv_exchange_price;
	}

	private class ViewHolder2 {
		public ImageView iv_pic1;
		public TextView tv_name1;
		public ImageView iv_pic2;
		public TextView tv_name2;
		public TextView tv_date;
	}

	private class CbSeleteStatus implements CompoundButton.OnCheckedChangeListener {
		private int positon;

		public CbSeleteStatus(int position) {
			this.positon = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Always writes to unswapList at the position captured when the row was drawn.
			unswapList.get(positon).setSelect(isChecked);
		}
	}
}
