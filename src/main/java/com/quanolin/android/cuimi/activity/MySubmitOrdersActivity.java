/*
 * Shows the cart items passed in the launching intent, totals their goods price and two per-item
 * fees, lets the user choose an address, payment and delivery, and an invoice on child screens,
 * then submits the order on a background thread. onCreate reads the extras, builds the views and
 * totals in initButton, and starts DefaultLoadData to fetch the default address. Background
 * threads only post message codes; the handler applies the results on the main thread. Submitting
 * needs a non-null ra. pkid persists across taps, so a retry after a failed detail fetch does not
 * create a second order. On success the order number, price, product ids and names are returned to
 * the caller through setResult.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.OrdersMerchandiseAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.OrderDetailed;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.cuimi.view.MyListView;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * Order confirmation screen for the cart items passed in "MerchandiseList". Network work runs on
 * background threads and reports back through handler message codes: 9000 fills in the address,
 * 11000 means the order was created, 11001 means it failed, 11002 means it was created but its detail
 * could not be fetched, 1000 means no network.
 */
public class MySubmitOrdersActivity extends CommonActivity implements View.OnClickListener{
	private TextView tv_title;															//标题txt								非触控
	private TextView tv_name;															//姓名txt								非触控
	private TextView tv_phone;														//手机txt								非触控
	private TextView tv_default;													//默认							非触控
	private TextView tv_saddress;													//收货地址txt						非触控
	private TextView tv_totalprice;												//总共购买xx件商品txt				非触控
	private TextView tv_payment;													//支付方式txt						非触控
	private TextView tv_methods;													//配送方式txt						非触控
	private TextView tv_invoice;													//发票txt							非触控
	private EditText et_message;													//留言et
	private TextView tv_bjfnprice_price;									//邦街服务费							非触控
	private TextView tv_zsfprice_price;										//增送费服务费						非触控
	private Button bt_submit;															//提交订单bt
	private LinearLayout ll_receivinginformation;					//收货信息ll
	private LinearLayout ll_address;											//收货地址信息ll				
	private LinearLayout ll_choose;												//选择收货地址ll
	private LinearLayout ll_paymentdelivery;							//支付与配送方式ll
	private LinearLayout ll_invoice;											//发票ll
	private MyListView lv_merchandise;											//订单商品，订单商品整个页面采用listview全部显示，而不利用ItemList方式显示
	//适配器
	private OrdersMerchandiseAdapter oAdapter;
	
	//数据
	private ProductData pData;
	/**
	 * pu builds the loading popup once; pw_load is opened on each submit and dismissed by every
	 * handler case except 9000.
	 */
	private PopupWindowUtil pu;
	private PopupWindow pw_load;
	
	private List<Shopcart> list;
	/**
	 * These three are formatted to two decimals in initButton and sent to AddOrder as strings;
	 * they stay "0" until then.
	 */
	private String sprice = "0";											//商品总价格,字符串
	private String bprice = "0";											//商品总邦街服务费
	private String zprice = "0";											//商品总增送服务费
	/**
	 * Null until the default address loads or the user picks one, and submit is refused while it
	 * is null. It is written on the DefaultLoadData thread and in onActivityResult, and read by
	 * the handler.
	 */
	private ReceivingAddress ra;
	/**
	 * Written by AddorderLoadData just before it posts 11000, which reads it.
	 */
	private OrderDetailed detail;
	
	/**
	 * Shown unchanged in tv_totalprice; it is taken from the intent, not computed from list.
	 */
	private String totalprice = "";
	/**
	 * Comma-joined cart pkids, rebuilt by MerchandiseData on every submit tap.
	 */
	private String ids = "";
	private String type = "";													//发票类型
	private String beginning = "";										//发票抬头
	/**
	 * Empty until AddOrder returns an id. It is never cleared afterwards, so later taps skip
	 * AddOrder and only fetch the detail.
	 */
	private String pkid = "";													//订单返回的ID
	/**
	 * Both request codes are passed to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	public static final int REQUSET_SHIPADRS = 1;
	public static final int REQUSET_INVOICE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on launch even though the screen contains et_message.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_mdl_shopcart_confirmord);
		//需要一个容纳商品的ArrayList容器
		totalprice = this.getIntent().getStringExtra("totalprice");
		// Must be read before initButton, which fills the adapter and sums prices from this list.
		list = this.getIntent().getParcelableArrayListExtra("MerchandiseList");
		
		pData = new ProductData(this);
		oAdapter = new OrdersMerchandiseAdapter(this);
		pu = new PopupWindowUtil(this);
		pw_load = pu.loading();
		initButton();
		// The address is fetched off the main thread; a found address is posted as 9000.
		new Thread(DefaultLoadData).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing, so the previous address and invoice remain.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				//收货地址修改之后修改
				case REQUSET_SHIPADRS:
					// A null address switches back to the choose prompt and leaves ra null, which
					// blocks submit.
					ra = data.getParcelableExtra("ReceivingAddress");
					if(ra != null){
						handler.sendEmptyMessage(9000);
					}
					else{
						ll_address.setVisibility(View.GONE);
						ll_choose.setVisibility(View.VISIBLE);
					}
					break;
				//发票添加修改
				case REQUSET_INVOICE:
					// type and beginning are kept only for AddOrder; contents goes into
					// tv_invoice, whose text is what AddOrder receives as the invoice content.
					type = data.getStringExtra("type");
					beginning = data.getStringExtra("beginning");
					String contents = data.getStringExtra("contents");
					tv_invoice.setText(contents);
					break;

				default:
					break;
			}
		}
	}
	
	Runnable DefaultLoadData = new Runnable(){
		@Override
		public void run() {
			try {
				// With no network 1000 is posted; when the server returns no default address
				// nothing is posted and the choose prompt stays visible.
				if(!NetWorkHelper.isNetworkAvailable(MySubmitOrdersActivity.this)){
					handler.sendEmptyMessage(1000);
				}
				else{
					ra = pData.getReceivingAddress();
					if(ra != null){
						handler.sendEmptyMessage(9000);
					}
				}
			} catch (Exception e) {
				// Failures are only logged, so ra stays null and the user must pick an address.
				Log.v("默认地址", e.toString());
			}
		}
	};
	
	Runnable AddorderLoadData = new Runnable(){
		@Override
		public void run() {
			try {
				if(!NetWorkHelper.isNetworkAvailable(MySubmitOrdersActivity.this)){
					handler.sendEmptyMessage(1000);
				}
				else{
					// An empty returned pkid is treated as a failed submit, the same as an
					// exception. An order made by an earlier tap whose detail fetch failed is not
					// made again; the retry only fetches its detail.
					if(TextUtils.isEmpty(pkid)) pkid = pData.AddOrder(ids, list.size()+"", sprice, ra.getPkid(), tv_payment.getText().toString().trim(),
							tv_methods.getText().toString().trim(), type, beginning, tv_invoice.getText().toString().trim(), 
							et_message.getText().toString().trim(), bprice, zprice);
					// pkid is non-empty here either from the AddOrder call just made or from an
					// earlier tap.
					if(!TextUtils.isEmpty(pkid)){			
						detail = pData.getOrderDetailed(pkid);
						if(detail != null){
							handler.sendEmptyMessage(11000);
						}
						else{
							//订单详情返回失败
							handler.sendEmptyMessage(11002);
						}
					}else{
						//订单提交失败
						handler.sendEmptyMessage(11001);
					}
				}
			} catch (Exception e) {
				Log.v("添加订单", e.toString());
				// 11001 if no order was made, 11002 if it was made and only its detail failed
				handler.sendEmptyMessage(TextUtils.isEmpty(pkid) ? 11001 : 11002);
			}
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Fills the address rows from ra. The default tag shows only when adefault is "Y".
			// Province, city, district and street are joined with no separator.
			case 9000:
				tv_name.setText(ra.getScontact_name());
				tv_phone.setText(ra.getScontact_phone());
				tv_default.setVisibility(ra.getAdefault().equals("Y") ? View.VISIBLE : View.GONE);
				tv_saddress.setText(ra.getSprovince() + ra.getScity() + ra.getSdistrict() + ra.getSaddress());
				ll_choose.setVisibility(View.GONE);
				ll_address.setVisibility(View.VISIBLE);
				FocusableTop();
				break;
			case 11000:
				String id = "";
				String name = "";
				// Builds comma lists, e.g. two orders with product ids 5 and 8 give "5,8," and the
				// trailing comma is cut below to "5,8"; names are joined the same way.
				for(int i=0; i<detail.getOrders().size(); i++){
					id = id + detail.getOrders().get(i).getSproduct_id() + ",";
					name = name + detail.getOrders().get(i).getSproduct_name() + ",";
				}
				id = id.substring(0, id.length()-1);
				name = name.substring(0, name.length()-1);
				Intent intent = new Intent();
				intent.putExtra("number", detail.getSorder_number());
				intent.putExtra("price", detail.getNtotal_product_price());
				intent.putExtra("ids", id);
				intent.putExtra("names", name);
				// The popup is dismissed before finish so it does not outlive the activity.
				pu.DismissPopWindow(pw_load);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 11001:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "提交订单失败");
				break;
			case 11002:
				pu.DismissPopWindow(pw_load);
				// The order exists at this point; tapping submit again reuses the stored pkid and
				// only retries the detail fetch.
				T.showShort(getApplicationContext(), "订单已提交，获取订单详情失败，请重试");
				break;
			case 1000://无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void initButton(){
		tv_title = (TextView) findViewById(R.id.shopcart_confirmord_title_tv);
		tv_name = (TextView) findViewById(R.id.shopcart_confirmord_name_tv);
		tv_phone = (TextView) findViewById(R.id.shopcart_confirmord_phone_tv);
		tv_default = (TextView) findViewById(R.id.shopcart_confirmord_default_tv);
		tv_saddress = (TextView) findViewById(R.id.shopcart_confirmord_saddress_tv);
		
		tv_totalprice = (TextView) findViewById(R.id.shopcart_confirmord_totalprice_tv);
		tv_payment = (TextView) findViewById(R.id.shopcart_confirmord_payment_tv);
		tv_methods = (TextView) findViewById(R.id.shopcart_confirmord_methods_tv);
		tv_invoice = (TextView) findViewById(R.id.shopcart_confirmord_invoice_tv);
		
		et_message = (EditText) findViewById(R.id.shopcart_confirmord_message_et);
		tv_bjfnprice_price = (TextView) findViewById(R.id.shopcart_confirmord_bjfnprice_price_tv);
		tv_zsfprice_price = (TextView) findViewById(R.id.shopcart_confirmord_zsfprice_price_tv);
		bt_submit = (Button) findViewById(R.id.shopcart_confirmord_submit_bt);
		
		ll_receivinginformation = (LinearLayout) findViewById(R.id.shopcart_confirmord_receivinginformation_ll);
		ll_address = (LinearLayout) findViewById(R.id.shopcart_confirmord_address_ll);
		ll_choose = (LinearLayout) findViewById(R.id.shopcart_confirmord_choose_ll);
		ll_paymentdelivery = (LinearLayout) findViewById(R.id.shopcart_confirmord_paymentdelivery_ll);
		ll_invoice = (LinearLayout) findViewById(R.id.shopcart_confirmord_invoice_ll);
		//商品列表
		lv_merchandise = (MyListView) findViewById(R.id.shopcart_confirmord_merchandise_lv);
		
		//初始化商品列表
		if(list != null && list.size()>0) oAdapter.addSubList(list);
		
		// The rows must already be in the adapter, because their heights are measured to size the
		// list.
		setListViewHeightBasedOnChildren();
		
		//计算价格
		float sumprice = 0;
		float bjfnprice = 0;							//邦街服务费
		float zsfprice = 0;		
		// Per item: goods total is nnumber × norg_amount, for example 2 × 9.5 = 19.0. The service
		// fee is nnumber × bjfnprice. The extra fee counts only when isgbf is "Y". An empty fee
		// counts as 0; a non-numeric string throws NumberFormatException.
		for(int i=0; i<list.size(); i++){
			//原总价格总和
			int num = Integer.parseInt(list.get(i).getNnumber());
			float pr = num * Float.parseFloat(list.get(i).getNorg_amount());
			sumprice = sumprice + pr;
			//邦街服务费
			int num_b = Integer.parseInt(list.get(i).getNnumber());
			float pr_b = num_b * Float.parseFloat(TextUtils.isEmpty(list.get(i).getBjfnprice()) ? "0" : list.get(i).getBjfnprice());
			bjfnprice = bjfnprice + pr_b;
			//增送服务费
			if(list.get(i).getIsgbf().equals("Y")){
				int num_z = Integer.parseInt(list.get(i).getNnumber());
				float pr_z = num_z * Float.parseFloat(TextUtils.isEmpty(list.get(i).getZsfprice()) ? "0" : list.get(i).getZsfprice());
				zsfprice = zsfprice + pr_z;
			}
		}
		// Two-decimal formatting, e.g. 2 × 9.5 = 19.0 becomes "19.00".
		sprice = String.format("%.2f", sumprice);
		bprice = String.format("%.2f", bjfnprice);
		zprice = String.format("%.2f", zsfprice);
		
		
		tv_bjfnprice_price.setText("¥ "+bprice);
		tv_zsfprice_price.setText("¥ "+zprice);
		tv_totalprice.setText(totalprice);
		
		
		ll_paymentdelivery.setOnClickListener(this);
		ll_invoice.setOnClickListener(this);
		ll_receivinginformation.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//支持方式与配送方式
			case R.id.shopcart_confirmord_paymentdelivery_ll:
				// The payment and delivery texts are not read here; AddOrder reads tv_payment and
				// tv_methods at submit time.
				openNewActivity(MyPaymentDeliveryActivity.class);				
				break;
			//发票
			case R.id.shopcart_confirmord_invoice_ll:
				InvoiceMethod();
				break;
			//收货信息
			case R.id.shopcart_confirmord_receivinginformation_ll:
				ShipadrsMethod();
				break;
			//提交订单
			case R.id.shopcart_confirmord_submit_bt:
				// ids is built on the main thread before the thread starts, so the thread reads a
				// finished string.
				if(ra != null){
					pu.OpenNewPopWindow(pw_load, v);
					ids = MerchandiseData();
					new Thread(AddorderLoadData).start();
				}
				else{
					T.showShort(getApplicationContext(), "请选择收货地址");
				}
				break;
			default:
				break;
		}
	}
	/**	收货地址信息修改成功后要刷新页面		**/
	private void ShipadrsMethod(){
		Intent intent = new Intent(this, MyShipadrsActivity.class);
		intent.putExtra("requestCode", REQUSET_SHIPADRS);
		// Passes the current address pkid, or an empty string when none has been chosen.
		intent.putExtra("pkid", ra != null ? ra.getPkid() : "");
		startActivityForResult(intent, REQUSET_SHIPADRS);
	}
	
	/** 进入发票界面	**/
	private void InvoiceMethod(){
		Intent intent = new Intent(MySubmitOrdersActivity.this, MyInvoiceActivity.class);
		//contents即显示的内容
		intent.putExtra("contents", tv_invoice.getText().toString().trim());
		intent.putExtra("beginning", beginning);
		startActivityForResult(intent, REQUSET_INVOICE);
	}
	
	/**
	 * Joins the cart item pkids with commas, e.g. items 3 and 7 give "3,7"; an empty list gives
	 * "".
	 */
	private String MerchandiseData(){
		String ids = "";
		for(int i=0; i<list.size(); i++){
			ids = ids + list.get(i).getPkid() + ",";
		}
		if(!TextUtils.isEmpty(ids)) ids = ids.substring(0, ids.length()-1);
		return ids; 
	}
	
	
	/**
	 * Method - 主要去除焦点
	 */
	private void FocusableTop(){
		// Making the title focusable in touch mode and requesting focus moves focus off other
		// views such as et_message.
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_title.requestFocus();
	}
	
	/**
	 * Sizes the list to show every row at once by summing measured row heights plus the dividers
	 * between them, e.g. 3 rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364. measure(0, 0)
	 * measures each row with an unspecified size.
	 */
	public void setListViewHeightBasedOnChildren(){   
	    int totalHeight = 0;   
	    for (int i = 0; i < oAdapter.getCount(); i++) {   
	        View listItem = oAdapter.getView(i, null, lv_merchandise);   
	        // 计算子项View 的宽高   
	        listItem.measure(0, 0);   
	        // 计算所有子项的高度和   
	        totalHeight += listItem.getMeasuredHeight();   
	    }   

	    ViewGroup.LayoutParams params = lv_merchandise.getLayoutParams();   
	    params.height = totalHeight   
	                    + (lv_merchandise.getDividerHeight() * (oAdapter.getCount() - 1));   

	    lv_merchandise.setLayoutParams(params);   
	    // The adapter is attached after the fixed height is set, then focus goes back to the
	    // title.
	    lv_merchandise.setAdapter(oAdapter);
	    FocusableTop();
	}
}
