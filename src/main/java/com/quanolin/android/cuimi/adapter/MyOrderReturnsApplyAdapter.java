/*
 * Lists orders for which a return can be applied: order number, order time, status id, product
 * picture, product name and quantity. Items arrive through addSubList, which appends, and are
 * removed by clear; the adapter does not notify the list view itself. Row views are inflated once,
 * their children cached in a ViewHolder kept as the view's tag, and refilled from the item on each
 * getView call.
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
import com.quanolin.android.cuimi.model.MyOrderReturnsApplyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心=>订单管理=>退货申请=>申请退货
 * 
 */
public class MyOrderReturnsApplyAdapter extends BaseAdapter {
	public List<MyOrderReturnsApplyInfo> list;
	private LayoutInflater inflater;
	/**
	 * Reused for whichever row getView binds; it holds no state between calls.
	 */
	private ViewHolder holder;
	private Activity act;
	
	public MyOrderReturnsApplyAdapter(Activity act) {
		this.act = act;
		inflater = act.getLayoutInflater();
		list = new ArrayList<MyOrderReturnsApplyInfo>();
	}

	public void addSubList(List<MyOrderReturnsApplyInfo> sublist) {
		list.addAll(sublist);
	}

	/**
	 * The check skips a null list as well as an empty one.
	 */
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
		TextView tv_sorder_number;// 订单号
		TextView tv_dcreate_date;// 下单时间
		TextView tv_nstatus_id;// 状态
		
		ImageView iv_sproduct_pic;// 图片
		TextView tv_sproduct_name;// 商品名称
		TextView tv_nnumber;// 数量
	}

	/**
	 * All six fields are written on every call, so nothing from a recycled row's earlier item
	 * remains visible.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mdl_my_order_returns_applys_body_block, null);
			holder = new ViewHolder();
			holder.tv_sorder_number = (TextView) convertView.findViewById(R.id.my_order_returns_applys_block_sorder_number_tv);
			holder.tv_dcreate_date = (TextView) convertView.findViewById(R.id.my_order_returns_applys_block_dcreate_date_tv);
			holder.tv_nstatus_id = (TextView) convertView.findViewById(R.id.my_order_returns_applys_block_nstatus_id_tv);
			holder.iv_sproduct_pic = (ImageView) convertView.findViewById(R.id.my_order_returns_applys_block_sproduct_pic_iv);
			holder.tv_sproduct_name = (TextView) convertView.findViewById(R.id.my_order_returns_applys_block_sproduct_name_tv);
			holder.tv_nnumber = (TextView) convertView.findViewById(R.id.my_order_returns_applys_block_nnumber_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_sorder_number.setText(list.get(position).getSorder_number());
		// Order time and quantity get fixed labels in front of the item values, "下单时间：" for the
		// time and "数量：" for the quantity.
		holder.tv_dcreate_date.setText("下单时间："+list.get(position).getDcreate_date());
		holder.tv_nstatus_id.setText(list.get(position).getNstatus_id());
		// The image file path is the local save path joined with the item's picture name; if the
		// file cannot be decoded, the view gets null and shows nothing.
		holder.iv_sproduct_pic.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSproduct_pic()));
		holder.tv_sproduct_name.setText(list.get(position).getSproduct_name());
		holder.tv_nnumber.setText("数量："+list.get(position).getNnumber());
		return convertView;
	}
}
