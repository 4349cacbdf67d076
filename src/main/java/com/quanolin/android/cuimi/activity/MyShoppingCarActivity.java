/*
 * Shows the user's shopping cart. A background Runnable fetches the cart items and posts message
 * codes to a main-thread Handler, which builds the list adapter, switches between the loading,
 * empty and loaded views, and refreshes the total price. The edit toggle swaps the bottom bar
 * between a checkout row and a delete row, and deleting goes through a full-screen confirm popup.
 * Checkout passes the selected items and the total to MySubmitOrdersActivity. When that screen
 * returns OK, payment starts with the extras it sends back. onCreate builds the helpers and the
 * popup before starting the loader, because the handler and the click paths depend on them.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ShopcartAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述:我的购物车
 */
public class MyShoppingCarActivity extends CommonActivity implements
		View.OnClickListener {
		/**
		 * Delete-confirmation popup and its inflated view, built once in Pwisdel and reopened for
		 * each delete.
		 */
		private PopupWindow pw_isdel;
		private View v_isdel;
		//商品显示listview
		private ListView lv_shopcart_body;
		//编辑
		private TextView tv_editor;
		private CheckBox cb_select;
		private TextView tv_totalprice;
		//结算
		private Button bt_confirmord;
		//去逛逛
		private Button bt_visit;
		//删除
		private Button bt_delete;
		private Button bt_isdel_determine,bt_isdel_cancel;
		
		//结算条
		private LinearLayout ll_bottom;
		private LinearLayout ll_confirmord,ll_delete;
		private LinearLayout ll_main,ll_loading;
		private static final int REQUSET_CAR = 1;
		
		private static final int REQUSET_DETAIL = 2;
		//编辑状态 false 编辑 true 完成
		private boolean Status = true;
		/**
		 * Value that SelectedAll writes into every selection slot. Message 8004 sets it to the
		 * opposite of the reported all-selected state, so the next select-all tap toggles.
		 */
		private boolean flag = true;
		private ShopcartAdapter sAdapter;
		private PopupWindowUtil pu;
		private ProductData pData;
		/**
		 * Total last formatted by message 8003 and sent to the order screen. It is "0" whenever
		 * the computed price is not positive.
		 */
		private String totalprice = "0";
		private QuickPay p;
		/**
		 * Written by the loader thread and read by the handler on message 8001, which is only sent
		 * after the assignment.
		 */
		private List<Shopcart> list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mdl_shopcart);
			pData = new ProductData(this);
			p = new QuickPay(this, handler);
			pu = new PopupWindowUtil(this);
			initButton();
			Pwisdel();
			// Started last so that pData, handler targets and the views found by initButton
			// already exist when results arrive.
			new Thread(LoadData).start();
		}

		

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			super.onActivityResult(requestCode, resultCode, data);
			// Only OK results are handled, and the data intent is read without a null check in
			// both branches.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REQUSET_CAR:
					String number = data.getStringExtra("number");
					String names = data.getStringExtra("names");
					String ids = data.getStringExtra("ids");
					String price = data.getStringExtra("price");
					
					// Starts payment with the number, names, ids and price returned by the order
					// screen.
					p.pay(number, names, ids, price,"http://shop.example/notify/Alipay_Notify.aspx", false);
					
					break;
				case REQUSET_DETAIL:
					// Writes the current flag into every selection slot before reloading, so that
					// positions stay populated for the new list.
					if (sAdapter.list != null&&sAdapter.list.size()>0) {
						SelectedAll();
						}	
					new Thread(LoadData).start();	
					break;
				}
			}
		

		}
		
		private void initButton() {
			ll_main=(LinearLayout) findViewById(R.id.shopcart_body_main_ll);
			ll_loading=(LinearLayout) findViewById(R.id.shopcart_body_loading_ll);
			ll_confirmord=(LinearLayout) findViewById(R.id.shopcart_confirmord_ll);
			ll_delete=(LinearLayout) findViewById(R.id.shopcart_delete_ll);
			tv_editor = (TextView) findViewById(R.id.shopcart_edit_tv);
			cb_select = (CheckBox) findViewById(R.id.shopcart_select_cb);
			tv_totalprice=(TextView) findViewById(R.id.shopcart_totalprice_tv);
			bt_confirmord=(Button) findViewById(R.id.shopcart_confirmord_bt);
			bt_delete=(Button) findViewById(R.id.shopcart_delete_bt);
			ll_bottom=(LinearLayout) findViewById(R.id.shopcart_body_bottom_ll);
			bt_visit=(Button) findViewById(R.id.shopcart_none_body_visit_bt);
			lv_shopcart_body=(ListView) findViewById(R.id.shopcart_body_lv);
			tv_editor.setOnClickListener(this);
			cb_select.setOnClickListener(this);
			bt_confirmord.setOnClickListener(this);
			bt_delete.setOnClickListener(this);
			bt_visit.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//编辑(完成)购物车
			case R.id.shopcart_edit_tv:
				// On an empty or unloaded cart, tapping edit does nothing.
				if (sAdapter.list!=null&&sAdapter.list.size()>0) {
				// While Status is true (checkout row showing), the tap shows the delete row and
				// labels the toggle "完成". Status is then flipped and passed to the adapter.
				tv_editor.setText(Status ? "完成" : "编辑");
				ll_confirmord.setVisibility(Status ? View.GONE:View.VISIBLE);
				ll_delete.setVisibility(Status ? View.VISIBLE:View.GONE);
				Status=Status?false:true;
				sAdapter.setStatus(Status);
				sAdapter.notifyDataSetChanged();
				}
				break;
			// 全选
			case R.id.shopcart_select_cb:
				if (sAdapter.list!=null&&sAdapter.list.size()>0) {
					SelectedAll();
				}
				break;
			case R.id.shopcart_pw_isdel_determine_bt:
				DeleteMerchandise();
				pu.DismissPopWindow(pw_isdel);
				break;
			case R.id.shopcart_pw_isdel_cancel_bt:
				pu.DismissPopWindow(pw_isdel);
				break;
			//当编辑为完成状体时，进行结算
			case R.id.shopcart_confirmord_bt:
				Intent i=new Intent(this,MySubmitOrdersActivity.class);
				Bundle b_confirmord=new Bundle();
					// When everything is selected, the whole adapter list is sent; otherwise only
					// the checked items are sent. Both paths pass the totalprice last set by
					// message 8003.
					if (sAdapter.isAllSelected()) {
							b_confirmord.putString("totalprice", totalprice);
							b_confirmord.putParcelableArrayList("MerchandiseList", (ArrayList<? extends Parcelable>) sAdapter.list);
							i.putExtras(b_confirmord);
							startActivityForResult(i, REQUSET_CAR);
						}else{
							List<Shopcart> slist=SelectedData();
							if (slist!=null&&slist.size()>0) {
								b_confirmord.putString("totalprice", totalprice);
								b_confirmord.putParcelableArrayList("MerchandiseList", (ArrayList<? extends Parcelable>) slist);
								i.putExtras(b_confirmord);
								startActivityForResult(i, REQUSET_CAR);
							}else{
								T.showShort(getApplicationContext(), "请选择商品");
							}
							
						}
				break;
			case R.id.shopcart_delete_bt:
				// The confirm popup opens only if at least one item is checked. The actual removal
				// happens in DeleteMerchandise, from the popup's confirm button.
				if (sAdapter.isSelected()) {
					pu.OpenNewPopWindow(pw_isdel,v);
				}else{
					T.showShort(getApplicationContext(), "请选择商品");
				}
				break;
			case R.id.shopcart_none_body_visit_bt:
				finish();
				break;
			}
		}
		
		//全选，非全选
		private void SelectedAll() {
			// The selection map is static on ShopcartAdapter and keyed by list position. With flag
			// true and three items, keys 0, 1 and 2 all become true.
			for (int i = 0; i < sAdapter.list.size(); i++) {
				ShopcartAdapter.getIsSelected().put(i, flag);
			}
			sAdapter.notifyDataSetChanged();
		 }
		//取得选中的商品
		private List<Shopcart> SelectedData(){
			List<Shopcart> slist = new ArrayList<Shopcart>();
				for (int i = 0; i < sAdapter.list.size(); i++) {
					 // get(i) is unboxed, so every position needs an entry, such as one written by
					 // SelectedAll.
					 if (ShopcartAdapter.getIsSelected().get(i)) {
						slist.add(sAdapter.list.get(i));
					}
				}
			return slist;
		}
		//删除选中的商品项
		private void DeleteMerchandise() {
			// Clears the whole list when everything is selected; otherwise removes only the
			// checked items.
			if (sAdapter.isAllSelected()) {
				sAdapter.clearItem();
			}else{
				sAdapter.DeleteItem();
			}
			// flag is forced to false just for this pass, so every remaining slot is unchecked. It
			// is then restored to true, so the next select-all tap selects everything.
			flag=false;
			SelectedAll();
			flag=true;
			// The posted map must hold a Float "totalPrice" and an Integer "total", because
			// message 8003 casts both.
			handler.sendMessage(handler.obtainMessage(8003, sAdapter.getTotalPrice()));
		}
		
		// 确定删除弹窗初始化
		private void Pwisdel() {
			v_isdel = getLayoutInflater().inflate(
					R.layout.mdl_shopcart_pw_isdel, null);
			
			// Full-screen and created non-focusable through the fourth constructor argument.
			pw_isdel = new PopupWindow(v_isdel, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, false);

			bt_isdel_determine = (Button) v_isdel
					.findViewById(R.id.shopcart_pw_isdel_determine_bt);
			bt_isdel_cancel = (Button) v_isdel
					.findViewById(R.id.shopcart_pw_isdel_cancel_bt);
			// Both buttons route to onClick, which tells them apart by view id.
			bt_isdel_determine.setOnClickListener(this);
			bt_isdel_cancel.setOnClickListener(this);
		}
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 8001:// 加载界面数据
					// A fresh adapter is built on every load and given this handler, so it can
					// post back to the activity.
					sAdapter = new ShopcartAdapter(
							MyShoppingCarActivity.this, handler,list);
					sAdapter.setStatus(Status);
					lv_shopcart_body.setAdapter(sAdapter);
					sAdapter.notifyDataSetChanged();
					ll_loading.setVisibility(View.GONE);
					ll_main.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					tv_editor.setVisibility(View.VISIBLE);
					break;
				case 8002:// 加载界面无数据
					ll_loading.setVisibility(View.GONE);
					ll_main.setVisibility(View.VISIBLE);
					lv_shopcart_body.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					tv_editor.setVisibility(View.GONE);
					break;
				case 8003:// 计算价格
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					float price = (Float) map.get("totalPrice");
					int total = (Integer) map.get("total");
					// For example, 12.5 becomes "12.50", while zero or a negative value becomes
					// "0". The button shows the item count, such as "结算(3)".
					if (price>0) {
						totalprice = String.format("%.2f", price);
						tv_totalprice.setText(totalprice);
					}else{
						totalprice = "0";
						tv_totalprice.setText(totalprice);
					}
					bt_confirmord.setText("结算"+"(" + total + ")");
					break;
				case 8004:
					// If the reported state is true (all selected), flag becomes false, so the
					// next select-all tap clears every item.
					flag = !(Boolean) msg.obj;
					cb_select.setChecked((Boolean) msg.obj);
					break;
				case 8010:
					DeleteMerchandise();
					break;
				case 1000:// 无网络
					ll_loading.setVisibility(View.GONE);
					ll_main.setVisibility(View.VISIBLE);
					T.showShort(getApplicationContext(), "网络连接失败");
					break;
				case 8011:
					// Resets to checkout mode with select-all unchecked, and hides the list, the
					// bottom bar and the edit toggle.
					cb_select.setChecked(false);
					tv_editor.setText("编辑");
					ll_confirmord.setVisibility(View.VISIBLE);
					ll_delete.setVisibility(View.GONE);
					Status = true;
					lv_shopcart_body.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					tv_editor.setVisibility(View.GONE);
					break;

				}

			};
		};
		
		Runnable LoadData=new Runnable() {
			public void run() {
				try {
					// Without a network, no fetch is attempted and only the error toast and main
					// layout are shown.
					if (!NetWorkHelper.isNetworkAvailable(MyShoppingCarActivity.this)) {
						handler.sendEmptyMessage(1000);
					} else {
						list = pData.getShopcartData();
						if (list != null && list.size() > 0) {
							handler.sendEmptyMessage(8001);
						} else {
							handler.sendEmptyMessage(8002);
						}
					}
				} catch (Exception e) {
					Log.v("购物车信息", e.toString());
					handler.sendEmptyMessage(8002);
				}
			}
		};

}
