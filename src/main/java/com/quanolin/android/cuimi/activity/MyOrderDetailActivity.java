/*
 * Shows one order's details, fetched by the id in the launching intent, and offers only the
 * actions that suit the order's current status. onCreate builds the helpers and two popups, binds
 * the views, then starts LoadTask, which fetches the order off the main thread and fills the views
 * in onProgressUpdate. Each server action runs on its own Thread and reports a numeric code to
 * handler, which hides the loading popup and either shows a toast or, on success, closes the
 * screen with RESULT_OK. The detailed field is written by LoadTask and read by the payment and
 * appraisal actions, so those need a finished load.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyInternalOrdersAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.OrderDetailed;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.cuimi.view.MyListView;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;

public class MyOrderDetailActivity extends CommonActivity implements OnClickListener{
	
	/**
	 * Request code for the appraisal screen; a RESULT_OK coming back for it closes this screen as
	 * well.
	 */
	private static final int REQUSET_DETAIL=1;

	
	/**
	 * Order id from the "pkid" extra; it is the key for the detail fetch and for every server
	 * action.
	 */
	private String pkid;
	/**
	 * Stays null until LoadTask has run, and is set back to null when the network is unavailable.
	 */
	private OrderDetailed detailed;
	
	private ProductData pd;
	private MyData md;
	private QuickPay p;
	private PopupWindowUtil pu;
	/**
	 * Loading popup opened before the remind and confirm requests; the handler's result cases
	 * dismiss it.
	 */
	private PopupWindow pw_load;
	
	private MyInternalOrdersAdapter	mAdapter;
	
	private LinearLayout ll_body;
	private LinearLayout ll_loading;
	
	private TextView tv_nstatus;
	private TextView tv_number;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_saddress;
	private TextView tv_payment;
	private TextView tv_methods;
	private TextView tv_invoicetype;
	private TextView tv_invoicetitle;
	private TextView tv_invoicecontent;
	private TextView tv_price;
	private TextView tv_realpay;
	private TextView tv_dcreatedate;
	private TextView tv_zfbnum;
	private TextView tv_dmodidate;
	private TextView tv_bjfnprice;
	private TextView tv_zsfprice;
	private MyListView	lv_orders;
	
	private LinearLayout ll_ordoff;
	private LinearLayout ll_ordbepay;
	private LinearLayout ll_ordbedelivery;
	private LinearLayout ll_ordbereceive;
	private LinearLayout ll_ordbeassess;
	
	private TextView tv_bepaycancel;
	private TextView tv_bepaypayment;
	private TextView tv_bedeliveryremind;
	private TextView tv_bereceiveconfirm;
	private TextView tv_beassessdel;
	private TextView tv_beassessappraisal;
	private TextView tv_offdel;
	
	 // 取消订单
	private PopupWindow pw_cancelord;
	private View v_cancelord;
	private ImageView iv_close;
	private CheckBox cb_one;
	private CheckBox cb_two;
	private CheckBox cb_three;
	private CheckBox cb_four;
	private CheckBox cb_five;
	
	private PopupWindow pw_isdo;
	private View v_isdo;
	
	/**
	 * Cancel reason code: 1 to 5 from the five checkboxes, reset to 0 when the reasons popup is
	 * closed, and sent by OrdbepayCancelMethod.
	 */
	private int stype=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_my_order_detail);
		
		pkid=getIntent().getStringExtra("pkid");
		
		pd=new ProductData(this);
		md=new MyData(this);
		p=new QuickPay(this, handler);
		pu=new PopupWindowUtil(this);
		pw_load=pu.loading();
		
		// Popups are built here so they exist before any button can open them.
		PwCancelord();
		PwIsdo();
		
		initButton();
		// Started after initButton because onProgressUpdate writes into the views found there.
		new LoadTask().execute();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and results are ignored; a successful appraisal also ends this
		// screen.
		if(requestCode==REQUSET_DETAIL&&resultCode==RESULT_OK){
			ResultIntent();
		}
	}

	private void initButton(){
		ll_body=(LinearLayout) this.findViewById(R.id.my_order_detail_body_ll);
		ll_loading=(LinearLayout) this.findViewById(R.id.my_order_detail_loading_ll);
		tv_nstatus=(TextView) this.findViewById(R.id.my_order_detail_nstatus_tv);
		tv_number=(TextView) this.findViewById(R.id.my_order_detail_number_tv);
		tv_name=(TextView) this.findViewById(R.id.my_order_detail_body_name_tv);
		tv_phone=(TextView) this.findViewById(R.id.my_order_detail_body_phone_tv);
		tv_saddress=(TextView) this.findViewById(R.id.my_order_detail_body_saddress_tv);
		tv_payment=(TextView) this.findViewById(R.id.my_order_detail_payment_tv);
		tv_methods=(TextView) this.findViewById(R.id.my_order_detail_methods_tv);
		tv_invoicetype=(TextView) this.findViewById(R.id.my_order_detail_invoicetype_tv);
		tv_invoicetitle=(TextView) this.findViewById(R.id.my_order_detail_invoicetitle_tv);
		tv_invoicecontent=(TextView) this.findViewById(R.id.my_order_detail_invoicecontent_tv);
		tv_price=(TextView) this.findViewById(R.id.my_order_detail_price_tv);
		tv_realpay=(TextView) this.findViewById(R.id.my_order_detail_realpay_tv);
		tv_dcreatedate=(TextView) this.findViewById(R.id.my_order_detail_dcreatedate_tv);
		tv_zfbnum=(TextView) this.findViewById(R.id.my_order_detail_zfbnum_tv);
		tv_dmodidate=(TextView) this.findViewById(R.id.my_order_detail_dmodidate_tv);
		tv_bjfnprice=(TextView) this.findViewById(R.id.my_order_detail_bjfnprice_tv);
		tv_zsfprice=(TextView) this.findViewById(R.id.my_order_detail_zsfprice_tv);
		lv_orders=(MyListView) this.findViewById(R.id.my_order_detail_orders_lv);
		
		ll_ordoff=(LinearLayout) this.findViewById(R.id.my_order_detail_botlyt_ordoff_ll);
		ll_ordbepay=(LinearLayout) this.findViewById(R.id.my_order_detail_botlyt_ordbepay_ll);
		ll_ordbedelivery=(LinearLayout) this.findViewById(R.id.my_order_detail_botlyt_ordbedelivery_ll);
		ll_ordbereceive=(LinearLayout) this.findViewById(R.id.my_order_detail_botlyt_ordbereceive_ll);
		ll_ordbeassess=(LinearLayout) this.findViewById(R.id.my_order_detail_botlyt_ordbeassess_ll);
		
		tv_bepaycancel=(TextView) this.findViewById(R.id.my_order_detail_botlyt_bepaycancel_tv);
		tv_bepaypayment=(TextView) this.findViewById(R.id.my_order_detail_botlyt_bepaypayment_tv);
		tv_bedeliveryremind=(TextView) this.findViewById(R.id.my_order_detail_botlyt_bedeliveryremind_tv);
		tv_bereceiveconfirm=(TextView) this.findViewById(R.id.my_order_detail_botlyt_bereceiveconfirm_tv);
		tv_beassessdel=(TextView) this.findViewById(R.id.my_order_detail_botlyt_beassessdel_tv);
		tv_beassessappraisal=(TextView) this.findViewById(R.id.my_order_detail_botlyt_beassessappraisal_tv);
		tv_offdel=(TextView) this.findViewById(R.id.my_order_detail_botlyt_offdel_tv);
		
		// Only the seven action buttons get listeners; the bars are just shown or hidden by
		// status.
		tv_bepaycancel.setOnClickListener(this);
		tv_bepaypayment.setOnClickListener(this);
		tv_bedeliveryremind.setOnClickListener(this);
		tv_bereceiveconfirm.setOnClickListener(this);
		tv_beassessdel.setOnClickListener(this);
		tv_beassessappraisal.setOnClickListener(this);
		tv_offdel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_detail_botlyt_bepaycancel_tv:
			// Cancelling only opens the reasons popup; the request is sent once a reason is ticked
			// there.
			pu.OpenNewPopWindow(pw_cancelord, v);
			break;
		case R.id.my_order_detail_botlyt_bepaypayment_tv:
			OrdbepayPaymentMethod();
			break;
		case R.id.my_order_detail_botlyt_bedeliveryremind_tv:
			// The loading popup is opened before the worker starts, and every result code the
			// worker posts dismisses it.
			pu.OpenNewPopWindow(pw_load, v);
			OrdbedeliveryRemindMethod();
			break;
		case R.id.my_order_detail_botlyt_bereceiveconfirm_tv:
			pu.OpenNewPopWindow(pw_load, v);
			OrdbereceiveIncomeMethod();
			break;
		case R.id.my_order_detail_botlyt_beassessdel_tv:
			// Delete from both the to-assess bar and the closed-order bar goes through the same
			// confirmation popup, whose confirm button calls OrderDeleteMethod.
			pu.OpenNewPopWindow(pw_isdo, v);
			break;
		case R.id.my_order_detail_botlyt_beassessappraisal_tv:
			OrdbeassessAppraisalMethod();
			break;
		case R.id.my_order_detail_botlyt_offdel_tv:
			pu.OpenNewPopWindow(pw_isdo, v);
			break;
		default:
			break;
		}
	}
	
	
	/*
	 * 删除订单
	 */
	private void OrderDeleteMethod(){
		// Posts 1000 when offline, 12008 when DelOrder returns true, and 12009 when it returns
		// false or throws.
		new Thread(){
			public void run(){
				try{	
					// Runs on the worker thread, so results reach the UI only through handler
					// messages.
					if(!NetWorkHelper.isNetworkAvailable(MyOrderDetailActivity.this))
						handler.sendEmptyMessage(1000);
					else{
						if(md.DelOrder(pkid))
							handler.sendEmptyMessage(12008);
						else
							handler.sendEmptyMessage(12009);
					}
				}catch(Exception e){
					Log.v("删除订单",e.toString());
					handler.sendEmptyMessage(12009);
				}
			}
		}.start();
	}
	
	
	/*待付款
	 * 取消订单
	 */
	private void OrdbepayCancelMethod(){
		// Same pattern as delete, posting 12004 on success and 12005 on failure or exception.
		new Thread(){
			public void run(){
				try{	
					if(!NetWorkHelper.isNetworkAvailable(MyOrderDetailActivity.this))
						handler.sendEmptyMessage(1000);
					else{
						// stype was set by the checkbox click just before this method was called.
						if(md.CancelOrder(stype,pkid))
							handler.sendEmptyMessage(12004);
						else
							handler.sendEmptyMessage(12005);
					}
				}catch(Exception e){
					Log.v("取消订单",e.toString());
					handler.sendEmptyMessage(12005);
				}
			}
		}.start();
	}
	
	/*待付款
	 * 立即付款
	 */
	private void OrdbepayPaymentMethod(){
		
		// Builds comma-joined product ids and names, e.g. ids 11 and 12 give "11,12," trimmed to
		// "11,12". The trim cuts the last character, so it relies on detailed being loaded with at
		// least one order line.
		String ids = "";
		String names = "";
		for(int i = 0;i<detailed.getOrders().size();i++){
			ids += detailed.getOrders().get(i).getSproduct_id()+",";
			names += detailed.getOrders().get(i).getSproduct_name()+",";
		}
		ids=ids.substring(0,ids.length()-1);
		names=names.substring(0,names.length()-1);
		
		// The amount charged is getNtotal_product_price, the same value shown in tv_realpay.
		p.pay(detailed.getSorder_number(),names, ids, detailed.getNtotal_product_price(),
				"http://www.shop.example/notify/Alipay_Notify.aspx",false);
		
	}
	
	/*待发货
	 * 发货提醒
	 */
	private void OrdbedeliveryRemindMethod(){
		// Posts 12002 or 12003; both only show a toast, so the screen stays open after a reminder.
		new Thread(){
			public void run(){
				try{	
					if(!NetWorkHelper.isNetworkAvailable(MyOrderDetailActivity.this))
						handler.sendEmptyMessage(1000);
					else{
						if(md.RemindOrder(pkid))
							handler.sendEmptyMessage(12002);
						else
							handler.sendEmptyMessage(12003);
					}
				}catch(Exception e){
					Log.v("发货提醒",e.toString());
					handler.sendEmptyMessage(12003);
				}
			}
		}.start();
	}
	
	/*待收货
	 * 确认收货
	 */
	private void OrdbereceiveIncomeMethod(){
		// Marks the order with the completed status string; posts 12006 on success and 12007
		// otherwise.
		new Thread(){
			public void run(){
				try{	
					if(!NetWorkHelper.isNetworkAvailable(MyOrderDetailActivity.this))
						handler.sendEmptyMessage(1000);
					else{
						if(md.UpdateOrderType(pkid,"已完成"))
							handler.sendEmptyMessage(12006);
						else
							handler.sendEmptyMessage(12007);
					}
				}catch(Exception e){
					Log.v("修改订单状态",e.toString());
					handler.sendEmptyMessage(12007);
				}
			}
		}.start();
	}
	
	/*待评价
	 * 去评价
	 */
	private void OrdbeassessAppraisalMethod(){
		// Hands the order id as "orderid" and the order lines as a parcelable list; the cast
		// assumes getOrders holds an ArrayList of Parcelable items.
		Intent	intent_aor=new Intent(this, MyOrderAssessordActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("orderid", detailed.getPkid());
					bundle.putParcelableArrayList("order",(ArrayList<? extends Parcelable>) detailed.getOrders());
					intent_aor.putExtras(bundle);
				// The result comes back through onActivityResult with REQUSET_DETAIL.
				startActivityForResult(intent_aor,REQUSET_DETAIL);
	}
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. Code 1000 is the shared offline case; in the 12002 to 12009 pairs the even
	 * code means success and the odd one failure.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// Finishes the screen like the other success cases but does not dismiss the loading
			// popup first.
			case 8010:
				ResultIntent();
				break;
			case 1000://无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
				
			case 12002://发货提醒-成功
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "提醒发货成功");
				break;
			case 12003://发货提醒-失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "提醒发货失败");
				break;
				
			case 12004://取消订单-成功
				pu.DismissPopWindow(pw_load);
				ResultIntent();
				break;
			case 12005://取消订单-失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "取消订单失败");
				break;
				
			case 12006://确认收货-成功
				pu.DismissPopWindow(pw_load);
				ResultIntent();
				break;
			case 12007://确认收货-失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "确认收货失败");
				break;
				
			case 12008://删除订单-成功
				pu.DismissPopWindow(pw_load);
				ResultIntent();
				break;
			case 12009://删除订单-失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "删除订单失败");
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/*取消订单*/
	private void PwCancelord(){
		v_cancelord=getLayoutInflater().inflate(R.layout.mdl_my_order_pw_cancelord, null);
		// Full-screen popup made focusable so it takes touches and the back key while open.
		pw_cancelord=new PopupWindow(v_cancelord,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		pw_cancelord.setFocusable(true);
		
		iv_close=(ImageView) v_cancelord.findViewById(R.id.my_order_pw_cancelord_close_iv);
		cb_one=(CheckBox) v_cancelord.findViewById(R.id.my_order_pw_cancelord_groundsone_cb);
		cb_two=(CheckBox) v_cancelord.findViewById(R.id.my_order_pw_cancelord_groundstwo_cb);
		cb_three=(CheckBox) v_cancelord.findViewById(R.id.my_order_pw_cancelord_groundsthree_cb);
		cb_four=(CheckBox) v_cancelord.findViewById(R.id.my_order_pw_cancelord_groundfour_cb);
		cb_five=(CheckBox) v_cancelord.findViewById(R.id.my_order_pw_cancelord_groundsfive_cb);
		
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing without a reason resets stype and sends nothing.
				stype=0;
				pu.DismissPopWindow(pw_cancelord);
			}
		});
		cb_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each checkbox acts as a one-shot button: it sets the reason, closes the popup,
				// unticks itself so it looks fresh the next time, then sends the cancel request.
				stype=1;
				pu.DismissPopWindow(pw_cancelord);
				cb_one.setChecked(false);
				OrdbepayCancelMethod();
			}
		});
		cb_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stype=2;
				pu.DismissPopWindow(pw_cancelord);
				cb_two.setChecked(false);
				OrdbepayCancelMethod();
			}
		});
		cb_three.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stype=3;
				pu.DismissPopWindow(pw_cancelord);
				cb_three.setChecked(false);
				OrdbepayCancelMethod();
			}
		});
		cb_four.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stype=4;
				pu.DismissPopWindow(pw_cancelord);
				cb_four.setChecked(false);
				OrdbepayCancelMethod();
			}
		});
		cb_five.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stype=5;
				pu.DismissPopWindow(pw_cancelord);
				cb_five.setChecked(false);
				OrdbepayCancelMethod();
			}
		});
	}
	
	/*是否执行动作*/
	private void PwIsdo(){
		v_isdo=getLayoutInflater().inflate(R.layout.mdl_my_order_pw_isdo, null);
		// Confirmation popup; its confirm button always triggers the delete request, whichever bar
		// opened it.
		pw_isdo=new PopupWindow(v_isdo,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		pw_isdo.setFocusable(true);
		
		Button bt_determine=(Button) v_isdo.findViewById(R.id.shopcart_pw_editnums_determine_bt);
		Button bt_cancel=(Button) v_isdo.findViewById(R.id.shopcart_pw_editnums_cancel_bt);
		
		bt_determine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pu.DismissPopWindow(pw_isdo);
				//执行操作
				OrderDeleteMethod();
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pu.DismissPopWindow(pw_isdo);
			}
		});
	}
	
	private void ResultIntent(){
		// The result is set before finish so the calling screen receives RESULT_OK.
		this.setResult(RESULT_OK);
		this.finish();
	}

	
	// 自定义异步线程 1 生成查询订单
	private class LoadTask extends AsyncTask<String, Object, Integer> {

		/**
		 * Stores the fetched order in the detailed field instead of returning it; the returned 0
		 * is not used, since onPostExecute is not overridden. publishProgress passes 0 when
		 * offline and 1 after a fetch.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			if (!NetWorkHelper.isNetworkAvailable(MyOrderDetailActivity.this)) {
				detailed=null;
				publishProgress(0);
			} else {
				detailed=pd.getOrderDetailed(pkid);
				publishProgress(1);
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// Reads the step back from the published value, so it is 0 or 1.
			Integer step = Integer.parseInt(values[0].toString());

			// Step 1 with a null result counts as a failed load rather than a network error.
			if (step == 1 && detailed != null) {
				
				tv_number.setText(detailed.getSorder_number());
				tv_name.setText(detailed.getSreceive_user_name());
				tv_saddress.setText(detailed.getSreceive_user_address());
				tv_phone.setText(detailed.getSreceive_user_phone());
				tv_invoicecontent.setText("发票内容："+detailed.getInvoicecontent());
				tv_price.setText("¥ "+detailed.getPropric());
				tv_bjfnprice.setText("¥ "+ detailed.getBjprice());
				tv_zsfprice.setText("¥ "+ detailed.getGbpric());
				tv_realpay.setText("¥ "+ detailed.getNtotal_product_price());
				tv_dcreatedate.setText("下单时间："+ detailed.getDcreate_date());
				tv_nstatus.setText(detailed.getNstatus_id());
				//判断状态
				tv_dmodidate.setText(!detailed.getNstatus_id().equals("待评价") && !detailed.getNstatus_id().equals("已完成") ?
						"关闭时间："+detailed.getDmodi_date():"成交时间："+detailed.getDmodi_date());
				tv_dmodidate.setVisibility(!detailed.getNstatus_id().equals("待评价") && 
						!detailed.getNstatus_id().equals("已完成") && 
						!detailed.getNstatus_id().equals("已取消")  ? View.GONE:View.VISIBLE);
				// The invoice title is blanked and hidden when the invoice content is the
				// no-invoice string.
				tv_invoicetitle.setText(!detailed.getInvoicecontent().equals("不开发票") ? "发票抬头："+detailed.getInvoicetitle():"");
				tv_invoicetitle.setVisibility(!detailed.getInvoicecontent().equals("不开发票") ? View.VISIBLE:View.GONE);
				tv_zfbnum.setText(!TextUtils.isEmpty(detailed.getZfbnum()) ? "支付宝交易号："+detailed.getZfbnum():"");
				tv_zfbnum.setVisibility(!TextUtils.isEmpty(detailed.getZfbnum()) ? View.VISIBLE:View.GONE);
				
				// The five status strings being compared are distinct, so at most one bar is
				// shown; a status matching none of them leaves every bar hidden.
				ll_ordbepay.setVisibility(detailed.getNstatus_id().equals("待付款") ? View.VISIBLE:View.GONE);
				ll_ordbedelivery.setVisibility(detailed.getNstatus_id().equals("待发货") ? View.VISIBLE:View.GONE);
				ll_ordbereceive.setVisibility(detailed.getNstatus_id().equals("待收货") ? View.VISIBLE:View.GONE);
				ll_ordbeassess.setVisibility(detailed.getNstatus_id().equals("待评价") ? View.VISIBLE:View.GONE);
				ll_ordoff.setVisibility(detailed.getNstatus_id().equals("已完成") || detailed.getNstatus_id().equals("已取消") ? View.VISIBLE:View.GONE);
				
				// A new adapter is built on each load from the fetched order lines.
				mAdapter=new MyInternalOrdersAdapter(MyOrderDetailActivity.this, detailed.getOrders());
				lv_orders.setAdapter(mAdapter);
				ll_body.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
			}else{
				// 0 无网络，1 没有取到订单
				ll_loading.setVisibility(View.GONE);
				T.showShort(getApplicationContext(), step == 0 ? "网络连接失败" : "加载订单失败");
			}
		}
	}
}
