/*
 * Shows a paged, pull-to-refresh product grid for one category and lets the user search it, sort
 * it and filter it by price, color and style. Each load runs loadData on a new background thread.
 * That thread reads the activity's query fields, fetches one page (plus the color and style filter
 * lists while they are still null) and posts the results to handler by message code. The handler
 * then updates the grid and the loading views on the main thread. The loader field ties each reply
 * to the thread that sent it, so replies from a load that a later refresh() replaced are ignored.
 * Sort, filter and search actions set the query fields and call refresh(), which restarts at page
 * 1; pulling up calls loadMore() for the next page.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductListAdapter;
import com.quanolin.android.cuimi.adapter.ProductListColorAdapter;
import com.quanolin.android.cuimi.adapter.ProductListStyleAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.listener.PopupWindowOnTouchCloseListener;
import com.quanolin.android.cuimi.model.ProductListItem;
import com.quanolin.android.cuimi.model.ProductScreeningColor;
import com.quanolin.android.cuimi.model.ProductScreeningStyle;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class ProductListActivity extends CommonActivity implements OnClickListener,OnRefreshListener<GridView>,OnItemClickListener {
	private ProductListColorAdapter ColorAdapter;
	private ProductListStyleAdapter StyleAdapter;
	private ProductData pData;
	private PopupWindowUtil pu;
	private EditText et_search,et_lowest,et_highest;
	private PullToRefreshGridView gv_list;
	private ListView lv_color,lv_style;
	private LinearLayout ll_colorlist,ll_stylelist,ll_color,ll_style,ll_loading;
	private ImageView iv_new,iv_low,iv_high,iv_sequence,iv_sale,iv_screening;
	private TextView tv_sequence,tv_sale,tv_screening;
	private ImageButton ib_color,ib_style;
	private Button bt_reset,bt_determine,bt_new,bt_low,bt_high,bt_search;
	private ProductListAdapter adapter_list;
	private View v_Sequence,v_Screening;
	private PopupWindow pw_sequence,pw_screening,pw_load;
	/**
	 * classid comes from the intent extra "classPkid". colorname, sattrname and spname hold the
	 * color, style and search text sent with each load, and are empty when unset.
	 */
	private String classid="0",colorname="",sattrname="",spname="";
	/**
	 * ORDERTYPE_Params is the sort just picked; SequenceStatus copies it into ordertype, the value
	 * the loader actually sends. The click handlers use 1 newest, 2 price low to high, 3 price
	 * high to low and 4 sales. money1 and money2 are the price bounds, 0 when unset. pageIndex is
	 * the next page to request.
	 */
	private int pageIndex=1,pageSize=10,ordertype=1,ORDERTYPE_Params=1,money1=0,money2=0;	
	/**
	 * The two list flags are true while that filter panel is collapsed. isRefreshing is set while
	 * a load is pending and cleared by handler, so a second pull cannot start another load.
	 */
	private boolean ColorList_Status=true,StyleList_Status=true,isRefreshing = false;
	// The latest load's thread. The results of a load that a later refresh() replaced are dropped.
	private Thread loader;
	private List<ProductScreeningColor> ColorList;
	private List<ProductScreeningStyle> StyleList;
	/**
	 * Runs on the main thread. For the page messages, arg1 carries the id of the loading thread
	 * that sent them.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 2020:
				// The reply came from a replaced load; dropping it keeps an old page out of a grid
				// that refresh() has already cleared.
				if(msg.arg1 != loader.getId()) break;
				adapter_list.addSubList((List<ProductListItem>) msg.obj);
				isRefreshing = false;
				adapter_list.notifyDataSetChanged();
				gv_list.onRefreshComplete();
				pu.DismissPopWindow(pw_load);
				ll_loading.setVisibility(View.GONE);
				break;
			case 2021:
				if(msg.arg1 != loader.getId()) break;
				isRefreshing = false;
				gv_list.onRefreshComplete();
				pu.DismissPopWindow(pw_load);
				ll_loading.setVisibility(View.GONE);
				T.showShort(getApplicationContext(), "找不到对应商品信息");
				break;
			// 2022 and 2023 attach the filter lists only when they are non-empty; an empty or null
			// result leaves the list view without an adapter. Two loads running at once may both
			// fetch them, so a list already attached is not added again.
			case 2022:
				if(ColorList!=null&&ColorList.size()>0&&lv_color.getAdapter()==null){
					ColorAdapter.addSubList(ColorList);
					lv_color.setAdapter(ColorAdapter);
					ColorAdapter.notifyDataSetChanged();
				}
				break;
			case 2023:
				if(StyleList!=null&&StyleList.size()>0&&lv_style.getAdapter()==null){
					StyleAdapter.addSubList(StyleList);
					lv_style.setAdapter(StyleAdapter);
					StyleAdapter.notifyDataSetChanged();
				}
				break;					
			// 1100 follows 2020 when a page is shorter than pageSize, meaning there are no further
			// pages. Pull-up stays switched off until refresh() sets Mode.BOTH again.
			case 1100:
				if(msg.arg1 != loader.getId()) break;
				pu.DismissPopWindow(pw_load);
				gv_list.setMode(Mode.PULL_FROM_START);
				break;
			// 1000 carries no thread id, so it is handled whichever load sent it.
			case 1000://无网络
				isRefreshing = false;
				gv_list.onRefreshComplete();
				pu.DismissPopWindow(pw_load);
				ll_loading.setVisibility(View.GONE);
				break;
			default:
			    break;
			}
		}
	};
	Runnable loadData=new Runnable() {
		public void run() {
			// This id goes out as arg1 of every reply except 1000 and the filter-list messages.
			int threadId = (int) Thread.currentThread().getId();
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// Reads the query fields at the moment it runs; a field changed after this
					// call only affects the next load.
					List<ProductListItem> list = pData.getProductList(classid, ordertype,money1,money2, sattrname,colorname,spname, pageIndex, pageSize);
					// Fetched only while null: a null result is fetched again on the next load,
					// while an empty list is kept.
					if(ColorList == null){
						ColorList = pData.getScreeningColorList(classid);
						handler.sendEmptyMessage(2022);
					}
					if(StyleList == null){
						StyleList = pData.getScreeningStyleList();
						handler.sendEmptyMessage(2023);
					}
					if (list != null&& list.size() > 0) {
						handler.sendMessage(handler.obtainMessage(2020, threadId, 0, list));
						// With pageSize 10, a page of 10 items moves pageIndex from 1 to 2, so the
						// next pull-up asks for page 2. A page of 7 items sends 1100 and leaves
						// pageIndex as it is.
						if (list.size() < pageSize) {
							handler.sendMessage(handler.obtainMessage(1100, threadId, 0));
						} else if (Thread.currentThread() == loader) {
							pageIndex++;
						}
					} else {
						// An empty or null page is reported the same way as a failure, with the
						// not-found toast.
						handler.sendMessage(handler.obtainMessage(2021, threadId, 0));
					}
				}
			} catch (Exception e) {
				Log.v("产品列表", e.toString());
				handler.sendMessage(handler.obtainMessage(2021, threadId, 0));
			}
		}
	};
	/**
	 * The order of calls matters. initButton creates the grid and adapter that refresh() clears,
	 * and PwSequence and PwScreening create the views that SequenceStatus and onClick use.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_product_list);
		this.pData = new ProductData(this);
		this.pu = new PopupWindowUtil(this);
		this.ColorAdapter=new ProductListColorAdapter(this);
		this.StyleAdapter=new ProductListStyleAdapter(this);
		this.classid = getIntent().getStringExtra("classPkid");
		this.pw_load=pu.loading();
		this.initButton();
		this.PwSequence();
		this.PwScreening();
		this.initPopupWindow();
		refresh();		
	}	
	private void initButton(){
		ll_loading=(LinearLayout) findViewById(R.id.product_loading_ll);
		et_search=(EditText) findViewById(R.id.prolist_search_et);
		bt_search=(Button) findViewById(R.id.prolist_search_bt);
		bt_search.setOnClickListener(this);
		gv_list=(PullToRefreshGridView) findViewById(R.id.product_list_gv);
		adapter_list = new ProductListAdapter(this);
		this.initGridView(gv_list);
		gv_list.setAdapter(adapter_list);
		gv_list.setOnRefreshListener(this);
	}
	private void initPopupWindow(){
		iv_sequence=(ImageView) findViewById(R.id.product_list_sequence_iv);
		iv_sale=(ImageView) findViewById(R.id.product_list_sale_iv);
		iv_screening=(ImageView) findViewById(R.id.product_list_screening_iv);
		tv_sequence=(TextView) findViewById(R.id.product_list_sequence_tv);
		tv_sale=(TextView) findViewById(R.id.product_list_sale_tv);
		tv_screening=(TextView) findViewById(R.id.product_list_screening_tv);
		iv_sequence.setOnClickListener(this);
		iv_sale.setOnClickListener(this);
		iv_screening.setOnClickListener(this);
		tv_sequence.setOnClickListener(this);
		tv_sale.setOnClickListener(this);
		tv_screening.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prolist_search_bt: //搜索商品
			// Search hides the keyboard, takes the trimmed text as spname and reloads with the
			// current sort and filters, without showing the loading popup.
			InputMethodManager inputMethodManager = 
				       (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    inputMethodManager.hideSoftInputFromWindow( 
				    		getCurrentFocus().getWindowToken(), 
				    		InputMethodManager.HIDE_NOT_ALWAYS);
			spname = et_search.getText().toString().trim();
			refresh();
			break;
		case R.id.product_list_sequence_tv: //综合排序
			pu.OpenNewPopWindow(pw_sequence, tv_sequence);
			break;
		case R.id.product_list_sequence_iv:
			pu.OpenNewPopWindow(pw_sequence, tv_sequence);
			break;
		// Code 4 matches none of the three marks in the sort popup, so SequenceStatus hides all of
		// them and greys every sort button.
		case R.id.product_list_sale_iv: //按销量排序
			spname = et_search.getText().toString().trim();
			ORDERTYPE_Params=4;
			SequenceStatus();
			break;
		case R.id.product_list_sale_tv:
			spname = et_search.getText().toString().trim();
			ORDERTYPE_Params=4;
			SequenceStatus();
			break;
		case R.id.product_list_screening_iv: //弹出筛选菜单
			pu.OpenNewPopWindow(pw_screening, tv_screening);
			break;
		case R.id.product_list_screening_tv: //弹出筛选菜单
			pu.OpenNewPopWindow(pw_screening, tv_screening);
			break;
		case R.id.product_list_determine_bt: //确定
			spname = et_search.getText().toString().trim();
			// The boxes take digits only, so parseInt fails only past the int range; such a price
			// counts as Integer.MAX_VALUE, the bound an empty highest box gets below.
			if(!TextUtils.isEmpty(et_lowest.getText().toString().trim())){
				try {
					money1 = Integer.parseInt(et_lowest.getText().toString().trim());
				} catch (NumberFormatException e) {
					money1 = Integer.MAX_VALUE;
				}
			}else{
				money1=0;
			}
			if(!TextUtils.isEmpty(et_highest.getText().toString().trim())){
				try {
					money2 = Integer.parseInt(et_highest.getText().toString().trim());
				} catch (NumberFormatException e) {
					money2 = Integer.MAX_VALUE;
				}
			}else{
				if(!TextUtils.isEmpty(et_lowest.getText().toString().trim())){
					money2=Integer.MAX_VALUE;
				}else{
					money2=0;
				}
			}
			// The order of the bounds is checked only when both are above zero. For example, 50
			// and 20 is rejected: the boxes are cleared, the popup stays open and nothing reloads.
			// 30 and 30 is also rejected. 50 with an empty highest box becomes 50 and MAX_VALUE
			// and is accepted. An empty lowest box with 30 becomes 0 and 30 and is accepted
			// without any comparison.
			if(money1>0&&money2>0){
				if(money1<money2){
					pu.DismissPopWindow(pw_screening);	
					// Confirming a filter also resets the sort to newest.
					ORDERTYPE_Params=1;
					SequenceStatus();
				}else{
					et_lowest.setText(""); 
					et_highest.setText("");
					money1 = 0;
					money2 = 0;
					Toast.makeText(this, "您输入的最低价格必须小于最高价格!", Toast.LENGTH_SHORT).show();
				}				
			}else{
				pu.DismissPopWindow(pw_screening);
				ORDERTYPE_Params=1;
				SequenceStatus();
			}
			break;
		case R.id.product_list_reset_bt: //重置
			spname = et_search.getText().toString().trim();
			money1 = 0;
			money2 = 0;
			colorname = "";
			sattrname = "";
			et_lowest.setText(""); 
			et_highest.setText("");
			// The selection is cleared only once the list has arrived; before that the adapter has
			// no rows to mark.
			if(ColorList!=null&&ColorList.size()>0){
				ColorAdapter.setSelectItem(-1);
				ColorAdapter.notifyDataSetChanged();
			}
			if(StyleList!=null&&StyleList.size()>0){
				StyleAdapter.setSelectItem(-1);
				StyleAdapter.notifyDataSetChanged();	
			}
			pu.DismissPopWindow(pw_screening);
			ORDERTYPE_Params=1;
			SequenceStatus();
			break;
		case R.id.product_list_screening_colorlist_ll: //颜色列表
			ColorListStatus();
			break;
		case R.id.product_list_screening_color_ib: //颜色图标
			ColorListStatus();
			break;
		case R.id.product_list_screening_stylelist_ll: //风格列表
			StyleListStatus();
			break;
		case R.id.product_list_screening_style_ib: //风格图标
			StyleListStatus();
			break;
		case R.id.product_list_sequence_new_bt: //最新排序
			spname = et_search.getText().toString().trim();
			ORDERTYPE_Params=1;
			SequenceStatus();
			break;
		case R.id.product_list_sequence_low_bt: //价格由低到高
			spname = et_search.getText().toString().trim();
			ORDERTYPE_Params=2;
			SequenceStatus();
			break;
		case R.id.product_list_sequence_high_bt: //价格由高到低
			spname = et_search.getText().toString().trim();
			ORDERTYPE_Params=3;
			SequenceStatus();
			break;	
		}
	}
	/**
	 * While a load is pending, a new pull only closes the indicator. getCurrentMode tells which
	 * end was pulled: the start reloads page 1, the end fetches the next page.
	 */
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			if (gv_list.getCurrentMode() == Mode.PULL_FROM_START) {
				refresh();
			} else {
				loadMore();
			}
		} else {
			gv_list.onRefreshComplete();
		}		
	}
	/**
	 * Goes back to page 1 and empties the grid before loading, and re-enables pull-up in case an
	 * earlier short page turned it off. A load still running is replaced: its results are dropped.
	 */
	private void refresh() {
		// Resetting to 1 happens before the new thread starts, so that thread requests the first
		// page.
		pageIndex = 1;
		isRefreshing = true;
		adapter_list.clear();
		gv_list.setMode(Mode.BOTH);
		(loader = new Thread(loadData)).start();
	}
	/**
	 * Requests pageIndex as advanced by the last full page. isRefreshing was already set by
	 * onRefresh.
	 */
	private void loadMore() {
		(loader = new Thread(loadData)).start();
	}
    /**
     * Both popups are built once, fill the screen and are focusable. The touch listener on each
     * root view is given the popup it belongs to.
     */
    private void PwSequence(){
		v_Sequence=getLayoutInflater().inflate(R.layout.product_list_popup_sequences, null);
	    pw_sequence=new PopupWindow(v_Sequence, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
	    pw_sequence.setFocusable(true);
	    bt_new=(Button) v_Sequence.findViewById(R.id.product_list_sequence_new_bt);
	    bt_low=(Button) v_Sequence.findViewById(R.id.product_list_sequence_low_bt);
	    bt_high=(Button) v_Sequence.findViewById(R.id.product_list_sequence_high_bt);
	    iv_new=(ImageView) v_Sequence.findViewById(R.id.product_list_new_iv);
	    iv_low=(ImageView) v_Sequence.findViewById(R.id.product_list_low_iv);
	    iv_high=(ImageView) v_Sequence.findViewById(R.id.product_list_high_iv);
	    v_Sequence.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw_sequence));
	    bt_new.setOnClickListener(this);
		bt_low.setOnClickListener(this);
		bt_high.setOnClickListener(this);
    }
    private void PwScreening(){
		v_Screening=getLayoutInflater().inflate(R.layout.product_list_popup_screening, null);
		pw_screening = new PopupWindow(v_Screening, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		v_Screening.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw_screening));
		pw_screening.setFocusable(true);
		bt_determine = (Button) v_Screening.findViewById(R.id.product_list_determine_bt);
		bt_reset = (Button) v_Screening.findViewById(R.id.product_list_reset_bt);					
	    et_lowest = (EditText) v_Screening.findViewById(R.id.product_list_lowest_et);
	    et_highest = (EditText) v_Screening.findViewById(R.id.product_list_highest_et);			    
	    ib_color=(ImageButton) v_Screening.findViewById(R.id.product_list_screening_color_ib);
	    ib_style=(ImageButton) v_Screening.findViewById(R.id.product_list_screening_style_ib);
	    ll_colorlist=(LinearLayout) v_Screening.findViewById(R.id.product_list_screening_colorlist_ll);
	    ll_stylelist=(LinearLayout) v_Screening.findViewById(R.id.product_list_screening_stylelist_ll);
	    ll_color=(LinearLayout) v_Screening.findViewById(R.id.product_list_screening_color_ll);
	    ll_style=(LinearLayout) v_Screening.findViewById(R.id.product_list_screening_style_ll);
	    lv_color = (ListView) v_Screening.findViewById(R.id.product_list_screening_color_lv);
	    lv_style = (ListView) v_Screening.findViewById(R.id.product_list_screening_style_lv);
	    ll_colorlist.setOnClickListener(this);
	    ll_stylelist.setOnClickListener(this);
	    ib_color.setOnClickListener(this);
		ib_style.setOnClickListener(this);
		bt_determine.setOnClickListener(this);
		bt_reset.setOnClickListener(this);
		lv_color.setOnItemClickListener(this);
		lv_style.setOnItemClickListener(this);
	}
	/**
	 * Highlights the chosen sort in the popup, then commits it to ordertype. It shows pw_load
	 * anchored at the search button; handler dismisses it when the load ends.
	 */
	private void SequenceStatus() {
		iv_new.setVisibility(ORDERTYPE_Params == 1 ? View.VISIBLE: View.GONE);
		iv_low.setVisibility(ORDERTYPE_Params == 2 ? View.VISIBLE: View.GONE);
		iv_high.setVisibility(ORDERTYPE_Params == 3 ? View.VISIBLE: View.GONE);
		bt_new.setTextColor(ORDERTYPE_Params == 1 ? getResources().getColor(
				R.color.common_tone) : getResources().getColor(
				R.color.product_body_fineswap_block_info));
		bt_low.setTextColor(ORDERTYPE_Params == 2 ? getResources().getColor(
				R.color.common_tone) : getResources().getColor(
				R.color.product_body_fineswap_block_info));
		bt_high.setTextColor(ORDERTYPE_Params == 3 ? getResources().getColor(
				R.color.common_tone) : getResources().getColor(
				R.color.product_body_fineswap_block_info));
		ordertype = ORDERTYPE_Params;
		pu.DismissPopWindow(pw_sequence);
		pu.OpenNewPopWindow(pw_load,bt_search);
		refresh();
	}
	/**
	 * The flag starts true, so the first tap expands the color panel and swaps in the pack-up
	 * icon.
	 */
	private void ColorListStatus(){
		if(ColorList_Status){
			ib_color.setBackgroundResource(R.drawable.common_icon_packup);
	        ll_color.setVisibility(View.VISIBLE);
			ColorList_Status=false;
		}else{
			ib_color.setBackgroundResource(R.drawable.common_icon_down);
			ll_color.setVisibility(View.GONE);
			ColorList_Status=true;
		}
	}
	/**
	 * Same toggle as ColorListStatus, applied to the style panel.
	 */
	private void StyleListStatus(){
		if(StyleList_Status){
			ib_style.setBackgroundResource(R.drawable.common_icon_packup);
	        ll_style.setVisibility(View.VISIBLE);
			StyleList_Status=false;
		}else{
			ib_style.setBackgroundResource(R.drawable.common_icon_down);
			ll_style.setVisibility(View.GONE);
			StyleList_Status=true;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.product_list_screening_color_lv:
			// Tapping the selected row clears the selection. The name is only stored here and
			// takes effect at the next reload, whether from confirm, a sort, a search or a pull.
			if(ColorAdapter.getSelectItem() == position){ 
				ColorAdapter.setSelectItem(-1); 
			}else{ 
				ColorAdapter.setSelectItem(position); 
			} 
			// A selection of -1 maps to an empty color name.
			colorname = ColorAdapter.getSelectItem()<0?"":ColorAdapter.list.get(ColorAdapter.getSelectItem()).getColorname();
			ColorAdapter.notifyDataSetChanged();
			break;
		case R.id.product_list_screening_style_lv:
			if(StyleAdapter.getSelectItem() == position){ 
				StyleAdapter.setSelectItem(-1); 
			}else{ 
				StyleAdapter.setSelectItem(position); 
			} 
			sattrname = StyleAdapter.getSelectItem()<0?"":StyleAdapter.list.get(StyleAdapter.getSelectItem()).getSattr_value();
			StyleAdapter.notifyDataSetChanged();
			break;
		}
	}
}
