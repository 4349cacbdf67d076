/*
 * Lists products as square picture tiles, each showing the name, the original price and a picture
 * from BitmapUtil2.getBitmap called with the argument 4. Rows reuse a cached ViewHolder and resize
 * the picture to half the screen width less 14 pixels. Each row attaches listeners that open
 * ProductDetailActivity for the item's pkid with Flag set to false. Callers reset the content with
 * clear and append to it with addSubList.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.model.ProductListItem;
import com.quanolin.android.cuimi.util.BitmapUtil2;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Activity act;

	private LayoutInflater inflater;

	private List<ProductListItem> list = null;

	public ProductListAdapter(Activity act) {
		this.act = act;
		this.inflater = act.getLayoutInflater();
		list = new ArrayList<ProductListItem>();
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
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductListItem item = (ProductListItem) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.product_list_body_block, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.product_list_detail_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.product_list_detail_tv);
			holder.tv_price = (TextView) convertView.findViewById(R.id.product_list_detail_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(item.getSproduct_name());
		holder.tv_price.setText(item.getNprice_original());
		holder.iv_head.setImageBitmap(BitmapUtil2.getBitmap(item.getSpicture(), 4));

		/* WidthHeight 1:1 */
		try {
			ViewGroup.LayoutParams params = holder.iv_head.getLayoutParams();
			// For example, a 1080-pixel-wide screen gives 540 - 14 = 526 pixels, and the height is
			// set to the same value so the tile stays square.
			params.width = ScreenUtils.getScreenWidth(act) / 2 - 14;
			params.height = params.width;
			holder.iv_head.setLayoutParams(params);
		} catch (Exception e) {
			Log.v("计算图片", e.toString());
		}

		holder.iv_head.setOnClickListener(new BlockOnClickListener(item.getPkid()));
		holder.tv_name.setOnClickListener(new BlockOnClickListener(item.getPkid()));
		
		return convertView;
	}

	/**
	 * Holds the product id of the row it was bound to. A new listener is attached on every bind,
	 * so recycled rows follow their current item.
	 */
	private class BlockOnClickListener implements View.OnClickListener {
		private String productId;

		public BlockOnClickListener(String productId) {
			this.productId = productId;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(act, ProductDetailActivity.class);
			intent.putExtra("Flag", false);
			intent.putExtra("PRODUCT_ID", productId);
			act.startActivity(intent);
		}
	}

	private class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_price;
	}

	public void clear() {
		list.clear();
	}

	public void addSubList(List<ProductListItem> subList) {
		list.addAll(subList);
	}
}
