/*
 * Backs a list of order lines held as Shopcart entries. Callers reset it with clear and append
 * pages with addSubList, then the hosting list view pulls rows through getCount and getView. Each
 * row is inflated once, and its child views are cached in a ViewHolder kept as the row's tag, so
 * recycled rows skip the view lookups. Every bind decodes the product picture from a file under
 * GlobalParams.LOCAL_SAVE_PATH and fills the name, amount, count and two price lines.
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
import com.quanolin.android.cuimi.model.Shopcart;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的订单
 */
public class OrdersMerchandiseAdapter extends BaseAdapter {

	private Activity act;

	private LayoutInflater inflater;

	/**
	 * Holds the row bound most recently and is overwritten on every getView call, so it carries no
	 * state from one row to the next.
	 */
	private ViewHolder holder;

	private List<Shopcart> list;

	public OrdersMerchandiseAdapter(Activity act) {
		this.act = act;

		inflater = act.getLayoutInflater();

		list = new ArrayList<Shopcart>();
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Appends rather than replaces, so callers that reload must call clear first. Neither method
	 * notifies the view, so the list only redraws after notifyDataSetChanged or the next layout
	 * pass.
	 */
	public void addSubList(List<Shopcart> subList) {
		list.addAll(subList);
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mdl_my_order_body_main_sc_block, null);
			holder = new ViewHolder();

			holder.iv_picture = (ImageView) convertView.findViewById(R.id.orders_block_picture_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.orders_block_name_tv);
			holder.tv_price = (TextView) convertView.findViewById(R.id.orders_block_price_tv);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.orders_block_quantity_tv);
			holder.tv_bjfnprice_price = (TextView) convertView.findViewById(R.id.order_block_bjfnprice_price_tv);
			holder.tv_zsfprice_price = (TextView) convertView.findViewById(R.id.order_block_zsfprice_price_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which leaves the picture empty instead of failing the bind.
		holder.iv_picture.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH
				+ list.get(position).getSproduct_pic()));
		holder.tv_name.setText(list.get(position).getSproduct_name());
		holder.tv_price.setText(list.get(position).getNpay_amount());
		holder.tv_quantity.setText(list.get(position).getNnumber());
		/* 本季返佣价格 不是0的话 显示 */
		holder.tv_bjfnprice_price.setText((!list.get(position).getBjfnprice().equals("0")) ? "¥ " + list.get(position).getBjfnprice() : act
				.getString(R.string.product_detail_body_colornums_tips_zsfprice_price));
		/* 尊商返换价格 */
		holder.tv_zsfprice_price.setText((list.get(position).getIsgbf().equals("Y")) ? "¥ " + list.get(position).getZsfprice() : act
				.getString(R.string.product_detail_body_colornums_tips_zsfprice_price));

		// The two price lines above show the string resource instead of a yuan amount in two
		// cases: the first when getBjfnprice is exactly "0", the second unless getIsgbf is exactly
		// "Y". For example, a "0" rebate with flag "N" shows that text on both lines. A null from
		// either getter throws out of getView.
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_picture;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_quantity;
		public TextView tv_bjfnprice_price;
		public TextView tv_zsfprice_price;
	}
}
