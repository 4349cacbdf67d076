/*
 * Shows the products of an order as list rows. Each bind reads one Orders entry and fills in the
 * picture, name, amount, quantity and two fee labels. Each fee label shows "¥ " plus its value, or
 * a fixed string resource when the fee does not apply. The list is the caller's, held by
 * reference, and the adapter never changes it.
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
import com.quanolin.android.cuimi.model.Orders;

import java.util.List;

public class MyInternalOrdersAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	public List<Orders> list;
	/**
	 * One holder field is shared by all calls and reassigned in each getView from the new or
	 * recycled row's tag, so it keeps nothing between calls.
	 */
	private ViewHolder holder = null;
	private Activity act;

	@Override
	public int getCount() {
		return list.size();
	}

	public MyInternalOrdersAdapter(Activity act, List<Orders> list) {
		this.act = act;
		// The activity supplies the inflater and is kept for resolving the string resource in
		// getView.
		mInflater = act.getLayoutInflater();
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.mdl_my_order_body_main_sc_block, null);
			holder = new ViewHolder();
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.orders_block_picture_iv);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.orders_block_name_tv);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.orders_block_price_tv);
			holder.tv_quantity = (TextView) convertView
					.findViewById(R.id.orders_block_quantity_tv);
			holder.tv_bjfnprice_price = (TextView) convertView
					.findViewById(R.id.order_block_bjfnprice_price_tv);
			holder.tv_zsfprice_price = (TextView) convertView
					.findViewById(R.id.order_block_zsfprice_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Decodes the full file with BitmapFactory on every bind, on the UI thread. If the file is
		// missing or can't be decoded, decodeFile returns null and the image view is cleared.
		holder.iv_picture.setImageBitmap(BitmapFactory
				.decodeFile(GlobalParams.LOCAL_SAVE_PATH
						+ list.get(position).getSproduct_pic()));
		holder.tv_name.setText(list.get(position).getSproduct_name());
		holder.tv_price.setText(list.get(position).getNsum_amount());
		holder.tv_quantity.setText(list.get(position).getNnumber());
		// A bjfnprice of exactly "0" selects the resource text, and any other string, e.g. "15",
		// shows "¥ 15". A null value would throw here.
		holder.tv_bjfnprice_price.setText(
						!list.get(position).getBjfnprice().equals("0") ? "¥ " + list.get(position).getBjfnprice() :
							act.getString(R.string.product_detail_body_colornums_tips_zsfprice_price)
						);
		// This label depends on the isgbf flag, not on the price. Only "Y" shows "¥ " plus
		// zsfprice, e.g. "¥ 8", while "N", an empty string or anything else shows the same
		// resource text as above.
		holder.tv_zsfprice_price.setText(
				list.get(position).getIsgbf().equals("Y")?
						"¥ " + list.get(position).getZsfprice() : act.getString(R.string.product_detail_body_colornums_tips_zsfprice_price)		
				);
		return convertView;
	}

	/**
	 * Holds the six views looked up once per inflated row and stored as that row's tag.
	 */
	private class ViewHolder {
		ImageView iv_picture;
		TextView tv_name;
		TextView tv_price;
		TextView tv_quantity;
		TextView tv_bjfnprice_price;
		TextView tv_zsfprice_price;
	}
}
