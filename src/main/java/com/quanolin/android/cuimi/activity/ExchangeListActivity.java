/*
 * Shows a paged, pull-to-refresh list of exchanges in one of two modes: other users' offers, or
 * exchanges in progress. Sort and filter popups narrow the query. Each load runs loadData on a new
 * background thread, which queries ChangeData and posts the result to handler. On the UI thread,
 * handler appends the rows, advances pageIndex and ends the pull animation. refresh() clears the
 * adapter, resets paging and starts a load; tab changes, sort picks, filter commits and RESULT_OK
 * returns from opened screens all go through it. Replies carry the sending thread's id, so rows
 * from a replaced load are dropped.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ExchangeListAdapter;
import com.quanolin.android.cuimi.adapter.ExchangeScreeningAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.listener.PopupWindowOnTouchCloseListener;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 精心交换  交换中
 * */
public class ExchangeListActivity extends CommonActivity implements View.OnClickListener{
	
	private LinearLayout ll_order;
	private LinearLayout ll_screening;
	private TextView tv_swap;
	private TextView tv_swaping;
	private ImageView iv_publish;
	
	private View v_order;
	private View v_screen;
	private PopupWindow pw_order;
	private PopupWindow pw_screen;
	private ListView lv_order;
	private Button btn_commit;
	private Button btn_reset;
	private EditText et_keyword;
	private EditText et_price1;
	private EditText et_price2;
	private LinearLayout ll_screen_keyword;
	private PullToRefreshListView lv;
	
	private ExchangeScreeningAdapter adapter_order;
	private ExchangeListAdapter adapter;
	
	private ChangeData cData;
	
	/**
	 * Set by refresh() and by a pull that starts a load; while true, a pull gesture just ends its
	 * animation instead of starting another load.
	 */
	private boolean isRefreshing = false;//是否刷新中
	/**
	 * Starts at 1 and refresh() resets it to 1. The handler increments it only after a full page
	 * arrives, so the next loadMore() asks for the following page.
	 */
	private int pageIndex = 1;
	/**
	 * Sent with each request and also used as the end test: a reply shorter than this means no
	 * more pages. For example, 7 rows against 10 disables pull-from-end.
	 */
	private int pageSize = 10;
	// The latest load's thread. The results of a load that a tab, sort or filter change replaced are dropped.
	private Thread loader;
	
	/**
	 * Chooses which query loadData runs and which adapter list the rows go to; only
	 * setSwapStatus() changes it.
	 */
	private boolean isSwaping = false;//false:别人交换  true:交换中
	
	
	/**
	 * Sort key set by OnClickOrderListener.setOrder and passed unchanged to both queries; it stays
	 * empty until a sort is picked.
	 */
	private String order = "";
	/**
	 * Together with price2, the range 0 to Float.MAX_VALUE means no price limit; commit() and
	 * reset() restore it.
	 */
	private float price1 =0f;
	private float price2 = Float.MAX_VALUE;
	/**
	 * Sent only by the other-users query; the in-progress query has no keyword parameter here.
	 */
	private String keyword = "";
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where the adapter and list view may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ends the loading state without touching the adapter, and without the thread id check
			// used below.
			case 1000: {//无网络
				hideLoading();
				isRefreshing = false;
				lv.onRefreshComplete();
				break;
			}
			// Pull-from-start only removes the pull-up that calls loadMore(); refresh() switches
			// back to BOTH.
			case 1100:{//没有更多数据
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
			case 14000:{//获取列表数据
				// arg1 is the id of the thread that sent the reply. After refresh() starts a newer
				// loader, an older thread's rows fail this check and are not appended to the
				// cleared list.
				if (msg.arg1 != loader.getId()) {
					break;
				}
				hideLoading();
				isRefreshing = false;
				Log.v("状态", adapter.isSwaping()+"");
				Log.v("tishi", adapter.getCount() + "");
				List<?> listData = (List<?>) msg.obj;
				// The cast follows the current mode. This holds because every mode change also
				// starts a new loader, so a reply from the other mode is dropped by the id check
				// above.
				if (isSwaping) {
					adapter.addSubList2((List<ExchangeListingInfo>) listData);
				} else {
					adapter.addSubList1((List<ExchangeListInfo>) listData);
				}
				// With pageSize 10, a full page of 10 moves pageIndex from 1 to 2. A page of 3
				// instead sends 1100 and leaves pageIndex unchanged.
				if (listData.size() < pageSize) {//判断加载不到的数据为pageSize时是否全部加载完毕
					handler.sendEmptyMessage(1100);
				}else{
					pageIndex = pageIndex +1;
				}
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			}
			case 14001:{//加载数据失败
				if (msg.arg1 != loader.getId()) {
					break;
				}
				hideLoading();
				isRefreshing = false;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			}

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Loads one page for the current mode and filters, from a new thread each time. The handler
	 * appends the rows to the adapter and advances pageIndex, so refresh() clears it first.
	 */
	private Runnable loadData = new Runnable() {
		
		@Override
		public void run() {
			// Captured so every reply names its load. order, price1, price2, keyword and pageIndex
			// are read from the fields on this thread at request time.
			int loaderId = (int) Thread.currentThread().getId();
			try {
				if (!NetWorkHelper.isNetworkAvailable(ExchangeListActivity.this)) {//判断用户手机是否联网
					handler.sendEmptyMessage(1000);
					return;
				}
				// Both branches report a null result as a failed load. A failure stops the spinner
				// and leaves the list unchanged.
				if (isSwaping) {//交换中的数据
					List<ExchangeListingInfo> listData;
					
					listData = cData.getExchangeListing(order, price1, price2, "", "", pageIndex, pageSize );
					if (listData == null || listData.size() < 0) {
						handler.sendMessage(handler.obtainMessage(14001, loaderId, 0));
						return;
					}
					Log.v("正在交换中条数", listData.size() + "");
					handler.sendMessage(handler.obtainMessage(14000, loaderId, 0, listData));
				}else{//别人交换的数据
					List<ExchangeListInfo> listData;
					listData =cData.getExchangeList(order, price1, price2, "", "", keyword, pageIndex, pageSize);
					
					if (listData == null || listData.size() < 0) {
						handler.sendMessage(handler.obtainMessage(14001, loaderId, 0));
						return;
					}
					
					handler.sendMessage(handler.obtainMessage(14000, loaderId, 0, listData));
				}
				
			} catch (Exception e) {
				// Any exception thrown by the query or the network check is reported the same way
				// as a failed load.
				handler.sendMessage(handler.obtainMessage(14001, loaderId, 0));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_swapbe);
		
		initLoading();
		// The spinner shown here stays up until the first reply from refresh() hides it.
		showLoading();
		setSubHander(handler);
		
		// Must run before refresh(): loadData needs cData, and refresh() needs lv and adapter.
		initButton();
		initPw();
		
		refresh();
		
	}
	
	/**
	 * 初始化参数
	 * */
	private void initButton(){
		cData = new ChangeData(this);
		
		ll_order = (LinearLayout) findViewById(R.id.exchange_order_ll);
		ll_screening = (LinearLayout) findViewById(R.id.exchange_screening_ll);
		tv_swap = (TextView) findViewById(R.id.exchange_swapbe_ll);
		tv_swaping = (TextView) findViewById(R.id.exchange_swaping_ll);
		iv_publish = (ImageView) findViewById(R.id.exchange_publish_iv);
		
		ll_order.setOnClickListener(this);
		ll_screening.setOnClickListener(this);
		tv_swap.setOnClickListener(this);
		tv_swaping.setOnClickListener(this);
		iv_publish.setOnClickListener(this);
		
		lv = (PullToRefreshListView) findViewById(R.id.exchange_list_lv);
		adapter = new ExchangeListAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The flag prevents overlapping loads from repeated pulls. The pull direction
				// decides between reloading from page 1 and fetching the next page.
				if (isRefreshing == false) {//不是刷新中才调后台方法
					isRefreshing = true;
					if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						refresh();
					}else{
						loadMore();
					}
				}else{
					lv.onRefreshComplete();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(adapter.isSwaping())
				{
					// Offset by one for the header view that the pull-to-refresh list places above
					// the adapter rows.
					ExchangeListingInfo info = (ExchangeListingInfo) adapter.getItem(position-1);
					Intent intent = new Intent();
					intent.setClass(ExchangeListActivity.this, ExchangeSwapingActivity.class);
					intent.putExtra("cmessage_code","交换列表");
					intent.putExtra("cmessage_name","");
					// ctype is "我" when the current user, from GlobalParams.UINFO, is either
					// owner. isstype marks owner 1 as sender, owner 2 as receiver, and anyone else
					// as empty.
					intent.putExtra("ctype", info.getNowner_id1().equals(GlobalParams.UINFO.getPkid()) || info.getNowner_id2().equals(GlobalParams.UINFO.getPkid()) ?"我":"交换列表");
					intent.putExtra("dlast_date","");				
					intent.putExtra("isclick","");
					intent.putExtra("isread","");
					intent.putExtra("isstype", info.getNowner_id1().equals(GlobalParams.UINFO.getPkid()) ?"发送者":info.getNowner_id2().equals(GlobalParams.UINFO.getPkid())?"接收者":"");
					intent.putExtra("jiaohuan_id", info.getPkid());
					intent.putExtra("send_pid", info.getNproduct_id1());
					intent.putExtra("send_uid", info.getNowner_id1());
					intent.putExtra("receive_pid", info.getNproduct_id2());
					intent.putExtra("receive_uid", info.getNowner_id2());
					intent.putExtra("noreadcount", "0");
					intent.putExtra("pkid", info.getPkid());
					intent.putExtra("nick_name", "");
					// Request code 1007 is shared with the publish and detail screens;
					// onActivityResult reloads on RESULT_OK for all of them.
					ExchangeListActivity.this.startActivityForResult(intent, 1007);
					
				}else{
					ExchangeListInfo info = (ExchangeListInfo) adapter.getItem(position-1);
					openDetail(info.getPkid(), ExchangeSwapActivity.class);
				}
				
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_publish_iv: {
			Intent i = new Intent();
			i.setClass(this, ExchangePublishActivity.class);
			startActivityForResult(i, 1007);
			break;
		}
		case R.id.exchange_order_ll:
		{
			pw_order.showAtLocation(ll_order, Gravity.CENTER, 0, 0);
		} 
		break;
		case R.id.exchange_screening_ll:
		{
			// A focusable popup lets its price and keyword fields take keyboard input.
			pw_screen.setFocusable(true);
			if (isSwaping) {//交换中的筛选只有价格区间  别人交换的还有关键字
				ll_screen_keyword.setVisibility(View.GONE);
			}else{
				ll_screen_keyword.setVisibility(View.VISIBLE);
			}
			adapter.setSwaping(isSwaping);
			pw_screen.showAtLocation(ll_screening, Gravity.CENTER, 0, 0);
			pw_screen.setFocusable(true);
		} 
		break;
		case R.id.exchange_swapbe_ll:{//别人交换
			setSwapStatus(false);
			break;
		}
		case R.id.exchange_swaping_ll:{//交换中
			setSwapStatus(true);
			break;
		}
		// The popup's confirm and reset buttons route here because initPw registers this activity
		// as their click listener.
		case R.id.product_list_determine_bt:{//筛选 确定
			commit();
		} 
		break;
		case R.id.product_list_reset_bt:{//筛选 重置
			reset();
		} 
		break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1007) {
			refresh();
		}
	}
	
	/**
	 * Restyles the two tabs, tells the adapter the mode and reloads from page 1. The new loader
	 * thread id makes pending replies from the old mode ignored.
	 */
	private void setSwapStatus(boolean isSwaping){
		this.isSwaping = isSwaping;
		if (isSwaping) {//交换中
			tv_swap.setBackgroundColor(Color.TRANSPARENT);
			tv_swaping.setBackgroundResource(R.drawable.common_tone_top_menu_right);
			tv_swap.setTextColor(getResources().getColor(R.color.common_tone));
			tv_swaping.setTextColor(Color.WHITE);
			adapter.setSwaping(true);
			refresh();
		}else{
			tv_swap.setBackgroundResource(R.drawable.common_tone_top_menu_left);
			tv_swaping.setBackgroundColor(Color.TRANSPARENT);
			tv_swaping.setTextColor(getResources().getColor(R.color.common_tone));
			tv_swap.setTextColor(Color.WHITE);
			adapter.setSwaping(false);
			refresh();
		}
	}
	/**
	 * 初始化排序和筛选弹出框
	 * */
	private void initPw(){
		
		// Both popups fill the screen, and their touch listeners close them on touch.
		v_order = this.getLayoutInflater().inflate( R.layout.product_fineswap_popup_sequences, null);
		pw_order = new PopupWindow(v_order, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		v_screen = this.getLayoutInflater().inflate( R.layout.product_fineswap_popup_screening, null);
		pw_screen = new PopupWindow(v_screen, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		et_keyword = (EditText) v_screen.findViewById(R.id.product_list_keyword_et);
		ll_screen_keyword = (LinearLayout) v_screen.findViewById(R.id.product_list_popup_screening_keyword_ll);
		
		v_order.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw_order));
		v_screen.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw_screen));
		
		//筛选弹出框中的排序
		lv_order = (ListView) v_order.findViewById(R.id.product_findwap_screening_lv);
	    // The sort adapter reports the chosen sort through OnClickOrderListener, which stores it
	    // and reloads.
	    adapter_order = new ExchangeScreeningAdapter(this, new OnClickOrderListener());
	    lv_order.setAdapter(adapter_order);
	    // 确定和重置
	    btn_commit = (Button) v_screen.findViewById(R.id.product_list_determine_bt);
	    btn_reset = (Button) v_screen.findViewById(R.id.product_list_reset_bt);
	    et_price1 = (EditText) v_screen.findViewById(R.id.product_list_lowest_et);
	    et_price2 = (EditText) v_screen.findViewById(R.id.product_list_highest_et);
	    btn_commit.setOnClickListener(this);
	    btn_reset.setOnClickListener(this);
	    
	}
	
	private void commit(){
		
		// Without a keyword, both prices empty clears the filter. Otherwise both are required (a
		// price without a digit, such as ".", counts as none) and the minimum may not exceed the
		// maximum, so 50 to 20 is rejected.
		if (et_keyword.getText().length() < 1) {
			// With no keyword, both price fields empty means the price filter is cleared and the
			// list reloads unfiltered.
			if (et_price1.getText().length() < 1
					&& et_price2.getText().length() < 1) {
				price1 = 0;
				price2 = Float.MAX_VALUE;
				keyword = "";
				this.adapter.clearUnSwap();
				refresh();
				pw_screen.dismiss();
				return;
			}
			if (et_price1.getText().toString().matches(".*\\d.*") == false) {
				Toast.makeText(ExchangeListActivity.this, "请输入最低价",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (et_price2.getText().toString().matches(".*\\d.*") == false) {
				Toast.makeText(ExchangeListActivity.this, "请输入最高价",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// For example, 5 to 20 passes and is stored as price1 5 and price2 20.
			if (Float.parseFloat(et_price1.getText().toString()) > Float
					.parseFloat(et_price2.getText().toString())) {
				Toast.makeText(ExchangeListActivity.this, "最低价不能够高于最高价",
						Toast.LENGTH_SHORT).show();
				return;
			}
			price1 = Float.parseFloat(et_price1.getText().toString());
			price2 = Float.parseFloat(et_price2.getText().toString());
			keyword = "";
			this.adapter.clearUnSwap();
			refresh();
			pw_screen.dismiss();
		}else
		{
			// With a keyword, empty price fields fall back to no price limit instead of being
			// rejected, and the keyword is still applied.
			if (et_price1.getText().length() < 1&&et_price2.getText().length() < 1) {
				price1 = 0;
				price2 = Float.MAX_VALUE;
			}else
			{
				
				if (et_price1.getText().toString().matches(".*\\d.*") == false) {
					Toast.makeText(ExchangeListActivity.this, "请输入最低价",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (et_price2.getText().toString().matches(".*\\d.*") == false) {
					Toast.makeText(ExchangeListActivity.this, "请输入最高价",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (Float.parseFloat(et_price1.getText().toString()) > Float
						.parseFloat(et_price2.getText().toString())) {
					Toast.makeText(ExchangeListActivity.this, "最低价不能够高于最高价",
							Toast.LENGTH_SHORT).show();
					return;
				}
				price1 = Float.parseFloat(et_price1.getText().toString());
				price2 = Float.parseFloat(et_price2.getText().toString());
			}
			// The keyword is stored exactly as typed, with no trimming; it only affects the
			// other-users query.
			keyword = et_keyword.getText().toString();
			this.adapter.clearUnSwap();
			refresh();
			pw_screen.dismiss();
		}
	}
	
	private void reset(){
		// Clears the inputs and the price range but starts no load, so the shown rows stay until
		// the next commit or refresh.
		et_price1.setText("");
		et_price2.setText("");
		et_keyword.setText("");
		price1 = 0;
		price2 = Float.MAX_VALUE;
	}
	
	/**
	 * 刷新
	 * */
	private void refresh(){
		// Re-enables pull-from-end, which a short page turned off.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter.clear();
		adapter.notifyDataSetChanged();
		// Paging restarts at 1. isRefreshing stays true until the handler's reply clears it, so
		// pulls during the load only end their animation.
		pageIndex = 1;
		isRefreshing = true;
		(loader = new Thread(loadData)).start();
	}
	/**
	 * 加载更多数据
	 * */
	private void loadMore(){
		(loader = new Thread(loadData)).start();
	}
	/**
	 * 品交列表排序
	 * */
	public class OnClickOrderListener{
		/**
		 * Stores the picked sort id, closes the sort popup and reloads from page 1.
		 */
		public void setOrder(String id){
			order = id;
			pw_order.dismiss();
			refresh();
		}
	}
	/**
	 * 打开一个新Activity
	 * */
	private void openDetail(String pkid,Class claz){
		// Passes only pkid to the opened screen. Request code 1007 makes a RESULT_OK return reload
		// the list.
		Intent intent = new Intent();
		intent.setClass(this, claz);
		intent.putExtra("pkid",pkid);
		startActivityForResult(intent, 1007);
	}
}
