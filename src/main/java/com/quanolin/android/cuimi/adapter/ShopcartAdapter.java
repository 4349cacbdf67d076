/*
 * Backs a shopping-cart list in which each row shows one Shopcart entry with a checkbox, prices, a
 * picture and quantity controls, and a selection map is kept beside the list by position. Quantity
 * changes, deletes and clears run the ProductData call on a new thread. That thread posts a result
 * code to the private handler, which updates the list, refreshes the rows, dismisses the loading
 * popup and forwards totals to the activity's mHandler. Checkbox changes go to mHandler as 8003
 * with the getTotalPrice map and 8004 with isAllSelected. The popup and the in-row plus and minus
 * share the quantity field.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopcartAdapter extends BaseAdapter implements View.OnClickListener {
	// 保存所有商品的选择状态
	private static HashMap<Integer, Boolean> isSelected;
	// 获取购物车的状态   true为原样和   false为编辑
	private static boolean Status = true;
	
	private LayoutInflater inflater;
	/**
	 * Points at the holder of whichever row getView is binding at the moment.
	 */
	private ViewHolder holder;
	
	/**
	 * Working count shared by the popup buttons and the in-row plus and minus; PwEditnums and both
	 * Editor methods reset it before changing it.
	 */
	private int quantity = 1;
	private Activity act;
	public List<Shopcart> list;
	private Handler mHandler;       
	//popupWindow
	private PopupWindowUtil pu ;
	/**
	 * Loading popup shown while a quantity request runs; the handler dismisses it on 8005, 8006
	 * and 1000.
	 */
	private PopupWindow pw_load;
	/**
	 * Rebuilt by PwEditnums on every tap of a row's quantity text.
	 */
	private PopupWindow pw_editnums;
	private View v_editnums;
	private ImageView iv_less,iv_plus,iv_cancel;
	private TextView tv_quantity;
	private Button bt_cancel,bt_determine;
	private ProductData pData;
	// 跳转至商品详情页标识
	private static final int REQUSET_DETAIL = 2;
	/**
	 * 实例化HashMap    isSelected
	 */
	public ShopcartAdapter(Activity act, Handler mHandler, List<Shopcart> list) {
		this.act = act;
		this.pu = new PopupWindowUtil(act);
		this.pw_load=pu.loading();    
		this.mHandler = mHandler;
		this.inflater = act.getLayoutInflater();
		this.pData=new ProductData(this.act);   
		this.list = list;
		// Replaces the shared static map, so selections held for an earlier instance are dropped.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	
	/**
	 * Marks every position unselected; a null or empty list adds nothing.
	 */
	private void initDate() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}
		}else{
			return;
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	/**
	 * Swaps the map seen by every instance, since the field is static.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopcartAdapter.isSelected = isSelected;
	}
	
	public boolean getStatus() {
		return Status;
	}

	public void setStatus(boolean Status) {
		ShopcartAdapter.Status = Status;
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
		// The position doubles as the row id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mdl_shopcart_body_block, null);
			holder = new ViewHolder();
			holder.ck_choose = (CheckBox) convertView.findViewById(R.id.shopcart_block_choose_ck);
			holder.tv_subtotal = (TextView) convertView.findViewById(R.id.shopcart_block_subtotal_tv);
			holder.iv_picture = (ImageView) convertView.findViewById(R.id.shopcart_block_picture_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.shopcart_block_name_tv);
			holder.tv_quantity = (TextView) convertView.findViewById(R.id.shopcart_block_quantity_tv);
			holder.tv_price = (TextView) convertView.findViewById(R.id.shopcart_block_price_tv);
			holder.tv_bjfnprice_price=(TextView) convertView.findViewById(R.id.shopcart_body_block_bjfnprice_price_tv); 
			holder.tv_zsfprice_price=(TextView) convertView.findViewById(R.id.shopcart_body_block_zsfprice_price_tv);
			holder.ll_originally = (LinearLayout) convertView.findViewById(R.id.shopcart_block_originally_ll);
			holder.ll_editor = (LinearLayout) convertView.findViewById(R.id.shopcart_block_editor_ll);
			holder.iv_editor_less = (ImageView) convertView.findViewById(R.id.shopcart_block_editor_less_iv);
			holder.tv_editor_quantity = (TextView) convertView.findViewById(R.id.shopcart_block_editor_quantity_tv);
			holder.iv_editor_plus = (ImageView) convertView.findViewById(R.id.shopcart_block_editor_plus_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags carry the row position to the shared onClick and to the checkbox listener; they are
		// reset on every bind because recycled views change position.
		holder.tv_name.setTag(position);
		holder.tv_name.setText(list.get(position).getSproduct_name());
		holder.tv_name.setOnClickListener(this);
		holder.tv_price.setText(list.get(position).getNpay_amount());
		holder.tv_bjfnprice_price.setText("¥ "+list.get(position).getBjfnprice());
		// The zsfprice with a ¥ prefix appears only when isgbf is exactly "Y"; any other value
		// shows the string resource.
		holder.tv_zsfprice_price.setText(list.get(position).getIsgbf().equals("Y")? "¥ "+list.get(position).getZsfprice(): act.getString(R.string.product_detail_body_colornums_tips_zsfprice_price));
		holder.tv_subtotal.setTag(position);
		holder.tv_subtotal.setText(list.get(position).getNsum_amount());
		
		holder.iv_picture.setTag(position);
		// Decodes the picture file from GlobalParams.LOCAL_SAVE_PATH plus the stored name each
		// time the row binds.
		holder.iv_picture.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH+list.get(position).getSproduct_pic()));
		holder.iv_picture.setOnClickListener(this);
		holder.ck_choose.setTag(position);
		// A recycled view still carries its previous listener and its tag is already updated, so a
		// state change here writes the same value back for the new position and posts 8003 and
		// 8004.
		holder.ck_choose.setChecked(getIsSelected().get(position));
		holder.ck_choose.setOnCheckedChangeListener(new CheckBoxChangedListener());
		holder.ll_originally.setVisibility(getStatus()? View.VISIBLE : View.GONE);
		holder.ll_editor.setVisibility(getStatus()? View.GONE : View.VISIBLE);
		holder.tv_quantity.setTag(position);
		holder.tv_quantity.setText(list.get(position).getNnumber());
		holder.tv_quantity.setOnClickListener(this);
		holder.tv_editor_quantity.setText(list.get(position).getNnumber());
		holder.iv_editor_less.setTag(position);
		holder.iv_editor_plus.setTag(position);
		// Dark minus icon above 1, plain at 1; for example "3" gives dark and "1" gives plain.
		holder.iv_editor_less.setImageResource(Integer.valueOf(list.get(position).getNnumber())>1 ? R.drawable.mdl_shopcart_icon_nums_cut_dark : R.drawable.mdl_shopcart_icon_nums_cut);
		holder.iv_editor_less.setOnClickListener(this);
		holder.iv_editor_plus.setOnClickListener(this);
		
		return convertView;
	}
	
	
	/**
	 * listener监听
	 */
	@Override
	public void onClick(View v) {
		// Both the popup controls and the row views register this adapter, so all their taps meet
		// in this switch by view id.
		switch (v.getId()) {
			case R.id.shopcart_pw_editnums_less_iv:
				QuantityLess();
				break;
			case R.id.shopcart_pw_editnums_plus_iv:
				QuantityPlus();
				break;
			case R.id.shopcart_pw_editnums_cancel_iv:
			// Both cancel controls only dismiss; nothing is sent to the server.
			case R.id.shopcart_pw_editnums_cancel_bt:
				pu.DismissPopWindow(pw_editnums);
				break;
			case R.id.shopcart_block_editor_less_iv:
				int less_position = (Integer)v.getTag();
				EditorQuantityLess(less_position, v);
				break;
			case R.id.shopcart_block_editor_plus_iv:
				int plus_position = (Integer)v.getTag();
				EditorQuantityPlus(plus_position, v);
				break;
			case R.id.shopcart_block_name_tv:
				int name_position = (Integer)v.getTag();
				JumpMethod(name_position);
				break;
			case R.id.shopcart_block_picture_iv:
				int position = (Integer)v.getTag();
				JumpMethod(position);
				break;
			case R.id.shopcart_block_quantity_tv:
				// Seeds the popup from the number shown in the row, and PwEditnums must build
				// pw_editnums before it is opened.
				String str_quantity = ((TextView)v).getText().toString();
				int num = Integer.valueOf(str_quantity).intValue();
				PwEditnums(num, (TextView)v);
				pu.OpenNewPopWindow(pw_editnums, v);
				break;
			default:
				break;
		}
	}
	/**
	 * 有没有选中复选框
	 * @return true为有  false为没有
	 */
	public boolean isSelected() {
		// Stops at the first checked position; an empty list gives false.
		boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (getIsSelected().get(i)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 是否全选(编辑也是全部)
	 * @return true为全选  false为没全选
	 */
	public boolean isAllSelected() {
		// An empty list gives true because the loop never runs.
		boolean flag = true;
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().get(i)) {
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 计算总价/总品种
	 * @return Map<String,Object>  类型
	 */
	public Map<String, Object> getTotalPrice() {
		// Sums npay_amount times nnumber over checked rows; for example rows at 12.50 x 2 and 3.00
		// x 1 give totalPrice 28.0 and total 2, so total counts rows, not items.
		float totalPrice = 0;
		int total = 0;
		// 保存选中商品的数量
		float qty;
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < list.size(); i++) {
			if (getIsSelected().get(i)) {
				qty = Float.parseFloat(list.get(i).getNnumber());
				totalPrice += (Float.parseFloat(list.get(i).getNpay_amount()) * qty);
				total++;
			}
		}
		map.put("totalPrice", totalPrice);
		map.put("total", total);
		return map;
	}
	/**
	 * 复选框监听
	 */
	private final class CheckBoxChangedListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
			int position = (Integer) cb.getTag();
			// Records the new state under the row's tagged position before totals are recomputed,
			// so both messages see it.
			getIsSelected().put(position, isChecked);
			// 通知Activity更新总价
			mHandler.sendMessage(mHandler.obtainMessage(8003, getTotalPrice()));
			// 通知一下Activity中CheckBox全选状态发生改变
			mHandler.sendMessage(mHandler.obtainMessage(8004, isAllSelected()));
		}
	}
	/**
	 * PopupWindow_数量减少/增加
	 */
	private void QuantityLess() {
		// Never goes below 1, and the minus icon turns plain once the count reaches 1.
		if (quantity > 1) {
			quantity--;
			tv_quantity.setText(quantity + "");
		} 
		if (quantity == 1){
			iv_less.setImageResource(R.drawable.mdl_shopcart_icon_nums_cut);
		}
	}
	
	/**
	 * No stock limit here; the determine button checks stock.
	 */
	private void QuantityPlus() {
		quantity++;
		tv_quantity.setText(quantity + "");
		if (quantity > 1){
			iv_less.setImageResource(R.drawable.mdl_shopcart_icon_nums_cut_dark);
		} 
	}
	
	/**
	 * 购物车body 事务方法
	 * @param position
	 * @param v
	 */
	private void EditorQuantityPlus(int position, View v){
		// Reads the count from the list rather than the field, so values left over from the popup
		// have no effect; the list only changes when 8005 arrives.
		quantity = Integer.valueOf(list.get(position).getNnumber());
		if (quantity < Integer.valueOf(list.get(position).getNstorage_num())) {
			quantity++;
			pu.OpenNewPopWindow(pw_load, v);
			QuantityThread(position, list.get(position).getPkid(), quantity);
		} else {
			T.showShort(act, "超出库存数量");
		}
	}
	
	private void EditorQuantityLess(int position, View v) {
		quantity = Integer.valueOf(list.get(position).getNnumber());
		// At 1 the tap does nothing and nothing is sent.
		if (quantity > 1) {
			quantity--;
			pu.OpenNewPopWindow(pw_load, v);
			QuantityThread(position, list.get(position).getPkid(), quantity);
		} 
	}
	/**LIST集合修改  线程
	 * @param position    对应的集合下标
	 * @param pkid        购物车ID
	 * @param quantity    修改的数量
	 */
	private void QuantityThread(final int position, final String pkid, final int quantity){
		// The network call runs off the UI thread; every outcome is reported only through handler
		// messages.
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (pData.ShopcartModificationQuantity(pkid, quantity)) {
							// Position rides in obj and the new count in arg1, so the handler
							// applies exactly this request's values.
							handler.sendMessage(handler.obtainMessage
									(8005, quantity, 0, position));
						} else {
							handler.sendEmptyMessage(8006);
						}
					}
				} catch (Exception e) {
					Log.v("修改数量",e.toString());
					// Any exception is reported the same way as a server refusal.
					handler.sendEmptyMessage(8006);
				}
			}
		}.start();
	}
	
	/**
	 * 删除 按钮/ 清空所有 按钮
	 */
	public void DeleteItem(){
		List<Integer> ilist = new ArrayList<Integer>();
		String ids = "";
		// Walks from last to first, so ilist is in descending order and removing its entries one
		// by one in 8007 keeps the remaining indices valid; for example checked rows 1 and 3 give
		// ilist [3, 1].
		for (int i = list.size() - 1; i >= 0; i--) {
			if (getIsSelected().get(i)) {
				ilist.add(i);
				ids += list.get(i).getPkid() + ",";
			}
		}
		// Nothing is sent when no row is checked.
		if (!TextUtils.isEmpty(ids) && ilist.size()>0) {
			// Drops the trailing comma from the comma-joined pkids.
			ids = ids.substring(0, ids.length() - 1);
			DeleteShopcartItem(ilist, ids);
		}
	}
	public void clearItem(){
		String ids = "";
		// Sends every pkid regardless of selection; an empty list leaves ids empty and starts no
		// thread.
		for (int i = 0; i < list.size(); i++) {
			ids += list.get(i).getPkid() + ",";
		}
		if (!TextUtils.isEmpty(ids)) {
			ids = ids.substring(0, ids.length() - 1);
			ClearShopcartItem(ids);
		}
	}
	
	/**
	 * 删除商品线程
	 * @param ilist  下标集合
	 * @param ids    购物车ID
	 */
	private void DeleteShopcartItem(final List<Integer> ilist, final String ids){
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (pData.DeleteShopcart(ids)) {
							// Passes the index list so the handler removes exactly the rows that
							// were sent.
							handler.sendMessage(handler.obtainMessage(8007, ilist));
						} else {
							handler.sendEmptyMessage(8009);
						}
					}
				} catch (Exception e) {
					Log.v("删除商品",e.toString());
					handler.sendEmptyMessage(8009);
				}
			}
		}.start();
	}
	//清空所有商品
	private void ClearShopcartItem(final String ids){
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(act)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (pData.DeleteShopcart(ids)) {
							// Carries no payload; the handler empties the whole list.
							handler.sendEmptyMessage(8008);
						} else {
							handler.sendEmptyMessage(8009);
						}
					}
				} catch (Exception e) {
					Log.v("清空商品",e.toString());
					handler.sendEmptyMessage(8009);
				}
			}
		}.start();
	}
	/**
	 * 侦听事件
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		// Bound to the looper of the thread that built the adapter, so list edits and
		// notifyDataSetChanged run there rather than on the worker threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8005:
					int i = (Integer)msg.obj;
					// arg1 is the number QuantityThread sent to the server for this row, not the
					// quantity field, which another row's tap may have changed since.
					list.get(i).setNnumber(msg.arg1 + "");
					// The subtotal is recomputed only when npay_amount is not the literal "0"; for
					// example arg1 3 and "12.50" give "37.50".
					if(!list.get(i).getNpay_amount().equals("0")){
						list.get(i).setNsum_amount(String.format("%.2f", msg.arg1*Float.parseFloat(list.get(i).getNpay_amount())));
					}
					notifyDataSetChanged();
					pu.DismissPopWindow(pw_load);
					// Totals are resent because a checked row's count may have changed.
					mHandler.sendMessage(mHandler.obtainMessage(8003, getTotalPrice()));
					break;
				case 8007:
					// 下标按从大到小排列，依次删除
					List<Integer> ilist = (List<Integer>)msg.obj;
					for (int position : ilist) {
						// Unboxing to int selects List.remove(int index), not remove(Object).
						list.remove(position);
					}
					notifyDataSetChanged();
					break;
				case 8008:
					list.clear();
					notifyDataSetChanged();
					// Tells the activity through 8011 that the list is now empty.
					mHandler.sendEmptyMessage(8011);
					break;
				case 8006:
					pu.DismissPopWindow(pw_load);
					T.showShort(act, "修改数量失败");
					break;
				case 8009:
					// The delete paths never open pw_load, so this case dismisses nothing.
					T.showShort(act, "删除商品失败");
					break;
				// 1000: no network, for a quantity change, a delete or a clear.
				case 1000:
					pu.DismissPopWindow(pw_load);
					T.showShort(act, "网络连接失败");
					break;
				default:
					break;
			}
			// Passes the message on to Handler's own handling after the switch.
			super.handleMessage(msg);
		}
	};
	/**
	 * popuWindow修改PopupWindow数量
	 */
	private void PwEditnums(int num, final TextView tv){
		// Inflates a fresh popup each time and rebinds the shared iv_less and tv_quantity fields,
		// so QuantityLess and QuantityPlus act on the newest popup.
		v_editnums = inflater.inflate(R.layout.mdl_shopcart_body_pw_editnums, null);
		pw_editnums = new PopupWindow(v_editnums, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_editnums.setFocusable(true);

		iv_less = (ImageView)v_editnums.findViewById(R.id.shopcart_pw_editnums_less_iv);
		tv_quantity = (TextView)v_editnums.findViewById(R.id.shopcart_pw_editnums_quantity_tv);
		iv_plus = (ImageView)v_editnums.findViewById(R.id.shopcart_pw_editnums_plus_iv);
		
		bt_determine = (Button)v_editnums.findViewById(R.id.shopcart_pw_editnums_determine_bt);
		bt_cancel = (Button)v_editnums.findViewById(R.id.shopcart_pw_editnums_cancel_bt);
		iv_cancel = (ImageView)v_editnums.findViewById(R.id.shopcart_pw_editnums_cancel_iv);
		// The popup starts from the count passed in, which onClick reads from the tapped row's
		// text.
		quantity = num;
		tv_quantity.setText(num + "");

		// Only switches to the dark icon; at 1 the icon stays as inflated.
		if (num > 1){
			iv_less.setImageResource(R.drawable.mdl_shopcart_icon_nums_cut_dark);
		} 
		
		iv_less.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		bt_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv's tag is the row position set in getView.
				int position = (Integer)tv.getTag();
				// Above stock, the popup clamps the count and display to nstorage_num and stays
				// open; for example stock 5 and chosen 7 shows 5 and needs a second press to send.
				if (quantity > Integer.valueOf(list.get(position).getNstorage_num()).intValue()){
					T.showShort(act, "超出库存数量");
					quantity = Integer.valueOf(list.get(position).getNstorage_num()).intValue();
					tv_quantity.setText(list.get(position).getNstorage_num());
				} else {
					// Sends even when the count is unchanged.
					pu.DismissPopWindow(pw_editnums);
					pu.OpenNewPopWindow(pw_load, tv);
					QuantityThread(position, list.get(position).getPkid(), quantity);
				}
			}
		});
	}
	
	//跳转至商品详情页
	private void JumpMethod(int position){
		Intent intent = new Intent(act, ProductDetailActivity.class);
		intent.putExtra("Flag", true);
		intent.putExtra("PRODUCT_ID", list.get(position).getSproduct_id());
		// Started for a result under REQUSET_DETAIL, so the hosting activity receives the outcome
		// in onActivityResult.
		act.startActivityForResult(intent, REQUSET_DETAIL);
	}
	
	/**
	 * Caches a row's views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		CheckBox ck_choose;
		ImageView iv_picture,iv_editor_less,iv_editor_plus;
		TextView tv_subtotal,tv_name,tv_quantity,tv_price,tv_editor_quantity,tv_bjfnprice_price,tv_zsfprice_price;
		LinearLayout ll_originally,ll_editor;
	}
	
	
}
