/*
 * Binds product blocks in one of two layouts, chosen by the type passed to the constructor. Type 1
 * shows a picture, a name and a price in square tiles sized to half the screen. Type 2 adds an
 * exchange price, a remark and a distance shown in meters or kilometres. Pictures load from
 * GlobalParams.LOCAL_SAVE_PATH when the file exists; otherwise each type uses its own placeholder.
 * In type 1, tapping the picture or the name opens ProductDetailActivity with the block's pkid.
 * Data enters only through clear and addSubList.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.model.ProductIndexBlock;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductIndexBlockAdapter extends BaseAdapter {

	private Activity act;

	private LayoutInflater inflater;

	private List<ProductIndexBlock> list;

	/**
	 * Fixed for the adapter's whole life. getView builds rows only for 1 and 2, and each uses its
	 * own holder class, so one adapter never mixes the two layouts.
	 */
	private int type;

	public ProductIndexBlockAdapter(Activity act, int type) {
		this.act = act;
		this.inflater = act.getLayoutInflater();
		this.list = new ArrayList<ProductIndexBlock>();
		this.type = type;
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

		ProductIndexBlock item = (ProductIndexBlock) getItem(position);

		if (type == 1) {

			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = inflater.inflate(R.layout.product_body_elegant_main_block, parent, false);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.product_index_detail_iv);
				holder.tv_name = (TextView) convertView.findViewById(R.id.product_index_detail_name_tv);
				holder.tv_price = (TextView) convertView.findViewById(R.id.product_index_detail_price_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			/* 图片判定是否存在 */
			String filePath = GlobalParams.LOCAL_SAVE_PATH + item.getSpicture();

			// isFile is false for a missing path as well as a directory, so the placeholder covers
			// both. A file that exists but fails to decode still gives a null bitmap.
			File f = new File(filePath);
			if (f.isFile() && f.exists()) {
				holder.iv_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
			} else {
				holder.iv_pic.setImageResource(R.drawable.common_default_no_pic);
			}

			// 计算宽高等比
			ViewGroup.LayoutParams params = holder.iv_pic.getLayoutParams();
			// Two tiles per row share the screen width minus the gap dimension. For example, a
			// 1080-pixel screen with a 30-pixel gap gives (1080 - 30) / 2 = 525 pixels, and
			// setting the height to the same value keeps the tile square.
			params.width = (ScreenUtils.getScreenWidth(act) - (int) act.getResources().getDimension(R.dimen.index_block2_space)) / 2;
			params.height = params.width;
			holder.iv_pic.setLayoutParams(params);

			holder.tv_name.setText(item.getSproduct_name());
			holder.tv_price.setText(act.getString(R.string.common_yuan) + " " + item.getNprice());

			/* 设置监听器 */
			holder.iv_pic.setOnClickListener(new OnClickProduct(item.getPkid()));
			// A new listener on every bind replaces the one left from the row's previous item, so
			// a recycled tile opens the product it now shows.
			holder.tv_name.setOnClickListener(new OnClickProduct(item.getPkid()));

		} else if (type == 2) {

			ViewHolder2 holder;

			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.product_body_fineswap_main_block, parent, false);

				holder.iv_pic = (ImageView) convertView.findViewById(R.id.product_index_exchange_block_iv);
				holder.tv_name = (TextView) convertView.findViewById(R.id.product_index_exchange_block_name_tv);
				holder.tv_price = (TextView) convertView.findViewById(R.id.product_index_exchange_block_product_price_tv);
				holder.tv_enjoy_price = (TextView) convertView.findViewById(R.id.product_index_exchange_block_exchange_price_tv);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.product_index_exchange_distance_tv);
				holder.tv_meters = (TextView) convertView.findViewById(R.id.product_index_exchange_meters_tv);
				holder.tv_remark = (TextView) convertView.findViewById(R.id.product_index_exchange_block_exchange_remark_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			/* 图片判定是否存在 */
			String filePath = GlobalParams.LOCAL_SAVE_PATH + item.getSpicture();

			File f = new File(filePath);
			if (f.isFile() && f.exists()) {
				holder.iv_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
			} else {
				holder.iv_pic.setImageResource(R.drawable.common_default_change_no_pic);
			}

			holder.tv_name.setText(item.getSproduct_name());
			holder.tv_price.setText(act.getString(R.string.common_yuan) + " " + item.getNprice());
			holder.tv_enjoy_price.setText(act.getString(R.string.common_yuan) + " " + item.getNenjoy_price());

			holder.tv_remark.setText(item.getSremark());

			// A null or non-numeric distance throws NumberFormatException out of getView. Under
			// 1000 it is cut down to whole hundreds shown with 米, e.g. 857 shows "800" and 60 shows
			// "0". From 1000 up it is cut to whole units shown with 公里, e.g. 2750 shows "2".
			int distance = Integer.parseInt(item.getDistance());
			if (distance < 1000) {
				holder.tv_distance.setText(String.valueOf(distance / 100 * 100));
				holder.tv_meters.setText("米");
			} else {
				holder.tv_distance.setText(String.valueOf((distance / 1000)));
				holder.tv_meters.setText("公里");
			}
		}

		return convertView;
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Appends to the items already held; nothing here tells the view to refresh.
	 */
	public void addSubList(List<ProductIndexBlock> subList) {
		list.addAll(subList);
	}

	private class ViewHolder1 {
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_price;
	}

	private class ViewHolder2 {
		public ImageView iv_pic;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_enjoy_price;
		public TextView tv_distance;
		public TextView tv_meters;
		public TextView tv_remark;
	}

	/**
	 * Captures one product's pkid at bind time and starts ProductDetailActivity with it under the
	 * key PRODUCT_ID.
	 */
	private class OnClickProduct implements View.OnClickListener {

		private String pkid;

		public OnClickProduct(String pkid) {
			this.pkid = pkid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(act, ProductDetailActivity.class);
			intent.putExtra("PRODUCT_ID", pkid);
			act.startActivity(intent);
		}
	}

}
