/*
 * Lists return records that are in progress: order id, order time, status, product picture,
 * product name and quantity. The list starts empty; callers fill it with addSubList and empty it
 * with clear. Neither method calls notifyDataSetChanged, so the caller must do that to refresh the
 * list view. getView inflates a row once, keeps its child views in a ViewHolder stored as the
 * view's tag, and on every call rebinds all fields from the item at the given position.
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
import com.quanolin.android.cuimi.model.MyOrderReturnsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心=>订单管理=>退货申请=>退货中
 * 
 */
public class MyOrderReturnsAdapter extends BaseAdapter {
	public List<MyOrderReturnsInfo> list;
	private LayoutInflater inflater;
	/**
	 * Views of the row bound last; reassigned on every getView call.
	 */
	private ViewHolder holder;
	private Activity act;
	
	public MyOrderReturnsAdapter(Activity act) {
		this.act = act;
		inflater = act.getLayoutInflater();
		list = new ArrayList<MyOrderReturnsInfo>();
	}

	/**
	 * Appends after the existing items, so pages loaded one after another keep their order.
	 */
	public void addSubList(List<MyOrderReturnsInfo> sublist) {
		list.addAll(sublist);
	}

	public void clear() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tv_orderid;// 订单号
		TextView tv_dcreate_date;// 下单时间
		TextView tv_cstatus;// 订单状态
		
		ImageView iv_product_pic;// 图片
		TextView tv_product_name;// 商品名称
		TextView tv_nnumber;// 数量
	}

	/**
	 * Every field is set on each call, since a recycled view still shows the previous row's
	 * values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mdl_my_order_returns_body_main_doing, null);
			holder = new ViewHolder();
			holder.tv_orderid = (TextView) convertView.findViewById(R.id.my_order_returns_block_orderid_tv);
			holder.tv_dcreate_date = (TextView) convertView.findViewById(R.id.my_order_returns_block_dcreate_date_tv);
			holder.tv_cstatus = (TextView) convertView.findViewById(R.id.my_order_returns_block_cstatus_tv);
			holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.my_order_returns_block_product_pic_iv);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.my_order_returns_block_product_name_tv);
			holder.tv_nnumber = (TextView) convertView.findViewById(R.id.my_order_returns_block_nnumber_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_orderid.setText(list.get(position).getOrderid());
		holder.tv_dcreate_date.setText("下单时间："+list.get(position).getDcreate_date());
		holder.tv_cstatus.setText(list.get(position).getCstatus());
		// The picture is decoded from the file the item names under the local save path; a failed
		// decode yields null and an empty image.
		holder.iv_product_pic.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSproduct_pic()));
		holder.tv_product_name.setText(list.get(position).getSproduct_name());
		holder.tv_nnumber.setText("数量："+list.get(position).getNnumber());
		return convertView;
	}
}
