/*
 * Shows the user's saved shipping addresses, and lets them manage the list: select, delete, clear,
 * set a default, edit, or add one. When opened with request code 1 it also works as a picker that
 * hands the chosen address back to the caller. Network work runs on plain background threads,
 * which report back to the main-thread handler by message code; the handler then refreshes both
 * adapters and closes the loading popup. The field list holds the last server result. The normal
 * view uses sAdapter; manage mode uses mAdapter, which is built fresh each time that mode opens.
 * Row selection in manage mode lives in a static map on ShipadrsManagementAddressAdapter, keyed by
 * row position.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ShipadrsAddressListAdapter;
import com.quanolin.android.cuimi.adapter.ShipadrsManagementAddressAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyShipadrsActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView iv_back;
	private TextView tv_management;
	private TextView tv_ok;
    private Button bt_delete;
    private Button bt_default;
    private CheckBox cb_select;
    private LinearLayout ll_default;
    private LinearLayout ll_manageadrs;
    private LinearLayout ll_addaddress;
    private LinearLayout ll_editor;
    private LinearLayout ll_operating;
    
    private ListView lv_addresslist;
    private ListView lv_manageadrs;
    
    private List<ReceivingAddress> list;
    
    //加载对话框
    private PopupWindowUtil pu;
    private PopupWindow pw_load;
    /**
     * True while manage mode is showing; DisplayLayout reads it to decide which views to show.
     */
    private boolean Display_Status = false;
    /**
     * Mirrors the select-all checkbox; setAllChecked writes this value into every row.
     */
    private boolean flag = false;
    /**
     * Id of the address the caller has selected; it is highlighted in the list and returned on
     * back.
     */
    private String pkid = "";
    /**
     * Request code from the starting intent; 1 turns on picker behaviour for row taps and back.
     */
    private int code = 0;

	private static final int REQUSET_EDIT = 1;
	private static final int REQUSET_ADD = 2;
    
    //适配器
    private ShipadrsManagementAddressAdapter mAdapter;
    private ShipadrsAddressListAdapter sAdapter;
    private ProductData pData;

	/**
	 * Message codes: 9000/9001 are load success or failure, 10000/10001 are delete or clear-all
	 * success, 10002 is delete failure, 10003/10004 are set-default success or failure, and 1000
	 * is no network. Each case closes the loading popup.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9000:
				//加载或修改地址信息后刷新列表
				sAdapter.clear();
				sAdapter.addSubList(list);
				lv_addresslist.setAdapter(sAdapter);
				if(!TextUtils.isEmpty(pkid)){

					// Marks every row whose id matches; if several match, the last one stays
					// selected.
					for (int i = 0; i < sAdapter.list.size(); i++) {
						if(sAdapter.list.get(i).getPkid().equals(pkid)){
							sAdapter.setSelectItem(i);
						}
					}
				}
				sAdapter.notifyDataSetChanged();
				pu.DismissPopWindow(pw_load);
				break;	
			case 9001:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "找不到收货地址信息");
				break;
			case 10000://删除成功后刷新列表
				// The indices arrive in descending order from DeleteItem, so removing the higher
				// ones first keeps the lower indices valid. For example, selected rows 1 and 3
				// give [3, 1].
				List<Integer> ilist = (List<Integer>) msg.obj;
				for (Integer integer : ilist) {
					// Unboxing to int makes remove(int) drop by position, not call remove(Object).
					int i = integer;
					mAdapter.list.remove(i); 
					sAdapter.list.remove(i); 
				}
				// Clears the highlight, since positions have shifted after the removal.
				sAdapter.setSelectItem(-1);
				mAdapter.notifyDataSetChanged();
				sAdapter.notifyDataSetChanged();
				pu.DismissPopWindow(pw_load);
				break;
			case 10001://全部删除成功后刷新界面
				mAdapter.clear();
				sAdapter.clear();
				mAdapter.notifyDataSetChanged();
				sAdapter.notifyDataSetChanged();
				pu.DismissPopWindow(pw_load);
				break;
			case 10002:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "删除地址失败");
				break;
			case 10003:
				// This local shadows the field pkid; it is the id the server just made the
				// default.
				String pkid = (String) msg.obj;
				// Walks by index and updates the same position in both lists, which assumes they
				// hold the same order.
				for (int i = 0; i < mAdapter.list.size(); i++) {
					if(mAdapter.list.get(i).getPkid().equals(pkid)){
						mAdapter.list.get(i).setAdefault("Y");
						sAdapter.list.get(i).setAdefault("Y");
					}else{
						mAdapter.list.get(i).setAdefault("N");
						sAdapter.list.get(i).setAdefault("N");
					}
				
				}
				mAdapter.notifyDataSetChanged();
				sAdapter.notifyDataSetChanged();
				pu.DismissPopWindow(pw_load);
				break;
			case 10004:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "设置默认地址失败");
				break;
			case 1000://无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_shipadrs);
		pData = new ProductData(MyShipadrsActivity.this);
		pu = new PopupWindowUtil(this);
		pw_load = pu.loading();
		sAdapter = new ShipadrsAddressListAdapter(this);
		// Defaults to 0 when absent, which leaves picker mode off.
		code = getIntent().getIntExtra("requestCode", 0);
		pkid = getIntent().getStringExtra("pkid");
		initButton();

		// Runs the first load off the main thread; the result reaches the handler as 9000, 9001 or
		// 1000.
		new Thread(loadData).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUSET_EDIT && resultCode == RESULT_OK){
			// The edit screen returns the whole changed list, so the view is refreshed from it
			// without a server call.
			list = data.getParcelableArrayListExtra("AddressList");
			handler.sendEmptyMessage(9000);
		}
		
		if(requestCode == REQUSET_ADD && resultCode == RESULT_OK){
			// After an add, the list is reloaded from the server, with the loading popup anchored
			// on the management text.
			pu.OpenNewPopWindow(pw_load, tv_management);
			new Thread(loadData).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ReturnSubmitOrders so that picker mode still returns a result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ReturnSubmitOrders();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initButton() {
		iv_back = (ImageView) findViewById(R.id.shopcart_confirmord_shipadrs_back_iv);
		cb_select = (CheckBox) findViewById(R.id.shopcart_confirmord_shipadrs_select_cb);
		tv_management = (TextView) findViewById(R.id.shopcart_confirmord_shipadrs_management_tv);
		tv_ok = (TextView) findViewById(R.id.shopcart_confirmord_shipadrs_ok_tv);
	    bt_delete = (Button) findViewById(R.id.shopcart_confirmord_shipadrs_delete_bt);
	    bt_default = (Button) findViewById(R.id.shopcart_confirmord_shipadrs_default_bt);
	    ll_default = (LinearLayout) findViewById(R.id.shopcart_shipadrs_default_ll);
	    ll_manageadrs = (LinearLayout) findViewById(R.id.shopcart_shipadrs_manageadrs_ll);
	    ll_addaddress = (LinearLayout) findViewById(R.id.shopcart_shipadrs_addaddress_ll);
	    ll_editor = (LinearLayout) findViewById(R.id.shopcart_confirmord_shipadrs_editor_ll);
	    ll_operating = (LinearLayout) findViewById(R.id.shopcart_confirmord_shipadrs_operating_ll);
	    lv_addresslist = (ListView) findViewById(R.id.shopcart_shipadrs_addresslist_lv);
	    lv_manageadrs = (ListView) findViewById(R.id.shopcart_shipadrs_manageadrs_lv);
	    iv_back.setOnClickListener(this);
	    cb_select.setOnClickListener(this);
	    tv_management.setOnClickListener(this);
	    tv_ok.setOnClickListener(this);
	    bt_delete.setOnClickListener(this);
	    bt_default.setOnClickListener(this);
	    ll_addaddress.setOnClickListener(this);
	    ll_editor.setOnClickListener(this);
	    lv_addresslist.setOnItemClickListener(this);
	    lv_manageadrs.setOnItemClickListener(this);


	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shopcart_confirmord_shipadrs_back_iv://返回
			ReturnSubmitOrders();	//返回选择后的收货地址
			break;
		case R.id.shopcart_confirmord_shipadrs_select_cb://全选按钮
			// Flips the select-all state, then applies it to every row of the manage list.
			if(!flag){
				flag = true;
				setAllChecked();
			}else{
				flag = false;
				setAllChecked();
			}
			break;
		case R.id.shopcart_confirmord_shipadrs_management_tv://地址管理
			// Manage mode opens only when there is at least one address to show.
			if(sAdapter.list != null && sAdapter.list.size()>0){
				Display_Status = true;
				DisplayLayout();
			}
			break;
		case R.id.shopcart_confirmord_shipadrs_ok_tv://完成按钮
			// Done resets the select-all state before leaving manage mode.
			cb_select.setChecked(false);
			flag = false;
			Display_Status = false;
			DisplayLayout();
			break;
		case R.id.shopcart_confirmord_shipadrs_editor_ll://编辑收货地址
			if(sAdapter.list != null && sAdapter.list.size()>0){
				Intent edit_intent = new Intent(MyShipadrsActivity.this,MyShipadrsEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("AddressList", (ArrayList) sAdapter.list);
				edit_intent.putExtras(bundle);
				startActivityForResult(edit_intent, REQUSET_EDIT);
			}
			break;
		case R.id.shopcart_confirmord_shipadrs_delete_bt://删除收货地址
			// When every row is selected, all ids are sent at once and the view goes back to
			// normal mode; otherwise only the selected rows are deleted and the selection is
			// cleared.
			if(mAdapter.isAllChecked()){//全部选项被选中
				pu.OpenNewPopWindow(pw_load, v);
				clear();
				flag = false;
				cb_select.setChecked(false);
				Display_Status = false;
				DisplayLayout();
			}else{
				pu.OpenNewPopWindow(pw_load, v);
				DeleteItem();
				flag = false;
				setAllChecked();
			}
			break;
		case R.id.shopcart_confirmord_shipadrs_default_bt:
			// isChecked reports how many rows are selected under "count", and a selected id under
			// "pkid"; a default is sent only when exactly one row is selected.
			Map<String, Object> map = mAdapter.isChecked();
			int count = (Integer) map.get("count");
			if(count == 1){
				pu.OpenNewPopWindow(pw_load, v);
				SetDefault((String)map.get("pkid"));
			}else{
				if(count > 1){
					T.showShort(getApplicationContext(), "只能设置一个默认地址");
				}else{
					T.showShort(getApplicationContext(), "请选择地址");
				}
			}
			break;
		case R.id.shopcart_shipadrs_addaddress_ll:
			Intent add_intent = new Intent(MyShipadrsActivity.this, MyShipadrsAddActivity.class);
			startActivityForResult(add_intent, REQUSET_ADD);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.shopcart_shipadrs_manageadrs_lv://地址管理
			// Toggles this row's entry in the static selection map, then keeps the select-all
			// checkbox in step with it.
			if(ShipadrsManagementAddressAdapter.getIsSelected().get(position)){
				ShipadrsManagementAddressAdapter.getIsSelected().put(position, false);
			}else{
				ShipadrsManagementAddressAdapter.getIsSelected().put(position, true);
			}
			if(mAdapter.isAllChecked()){//全部选项被选中
				cb_select.setChecked(true);
				flag = true;
			}else{//否则，“全选”按钮状态为未选
				cb_select.setChecked(false);
				flag = false;
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.shopcart_shipadrs_addresslist_lv://地址切换
		    // A row tap returns the address only in picker mode; otherwise it does nothing.
		    if(code == 1){
		    	
		    	sAdapter.setSelectItem(position);
		    	sAdapter.notifyDataSetChanged();
		    	Bundle bundle = new Bundle();
		    	Intent intent = new Intent();
		    	// Reads back the position just selected and returns that address as the result.
		    	bundle.putParcelable("ReceivingAddress", sAdapter.list.get(sAdapter.getSelectItem()));
		    	intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	
	}

	/**
	 * 去处理提交
	 */
	private void ReturnSubmitOrders(){
		
		// In picker mode, returns the address whose id matches pkid, or null when it is no longer
		// in the list, for example after it was deleted. The activity finishes in every case.
		if(code == 1){
			 Bundle bundle = new Bundle();
		     Intent intent = new Intent();
		     boolean data_Status = false;
			for (int i = 0; i < sAdapter.list.size(); i++) {
				if(sAdapter.list.get(i).getPkid().equals(pkid)){
					bundle.putParcelable("ReceivingAddress", sAdapter.list.get(i));
					data_Status = true;
				}
			}
			if(!data_Status){
				bundle.putParcelable("ReceivingAddress", null);
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			
		}
		
		finish();
	}
	
	/**
	 * Each view is shown in exactly one of the two modes. Entering manage mode builds a new
	 * mAdapter over list; leaving it highlights pkid again.
	 */
	private void DisplayLayout(){                                   
		ll_default.setVisibility(Display_Status ? View.GONE : View.VISIBLE);
	    ll_manageadrs.setVisibility(Display_Status ? View.VISIBLE : View.GONE);
	    tv_management.setVisibility(Display_Status ? View.GONE : View.VISIBLE);
	    tv_ok.setVisibility(Display_Status ? View.VISIBLE : View.GONE);
	    ll_editor.setVisibility(Display_Status ? View.GONE : View.VISIBLE);
	    ll_operating.setVisibility(Display_Status ? View.VISIBLE : View.GONE);
	    iv_back.setVisibility(Display_Status ? View.GONE : View.VISIBLE);
	    cb_select.setVisibility(Display_Status ? View.VISIBLE : View.GONE);
	    
	    if(Display_Status){
    		mAdapter = new ShipadrsManagementAddressAdapter(MyShipadrsActivity.this,list);
    		lv_manageadrs.setAdapter(mAdapter);
    	}else{
    		if(!TextUtils.isEmpty(pkid)){
				for (int i = 0; i < sAdapter.list.size(); i++) {
					if(sAdapter.list.get(i).getPkid().equals(pkid)){
						sAdapter.setSelectItem(i);
					}
				}
				sAdapter.notifyDataSetChanged();
			}
    	}
	   
	}
	
	private void setAllChecked(){//每次点击按钮后都更新状态
		// Writes flag for positions 0 to size-1 of the manage list in the static selection map.
		for(int i=0;i<mAdapter.list.size();i++){    
			ShipadrsManagementAddressAdapter.getIsSelected().put(i, flag);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void DeleteItem(){//删除被选中的地址
		List<Integer> ilist = new ArrayList<Integer>();
		String ids = "";
		// Scans from the last row down, so ilist comes out in descending order, which the 10000
		// handler relies on.
		for(int i=mAdapter.list.size()-1;i>=0;i--){    
			if(ShipadrsManagementAddressAdapter.getIsSelected().get(i)){    
				ilist.add(i);
				// Takes the id from the field list at the same position as the manage row.
				ids += list.get(i).getPkid() + ",";
			}
		}
		
		if(!TextUtils.isEmpty(ids) && ilist.size() >0){
			// Strips the trailing comma: "a,b," becomes "a,b".
			ids = ids.substring(0,ids.length() - 1);
			DeleteAddressItem(ilist,ids);
		}else{
			// Nothing selected: closes the popup that onClick opened and prompts the user.
			pu.DismissPopWindow(pw_load);
			T.showShort(getApplicationContext(), "请选择地址");
		}
	}  
	
	public void clear(){//清空地址信息
		String ids = "";
		// Joins every id in the manage list for a single clear-all request.
		for(int i=0;i<mAdapter.list.size();i++){    
			ids += mAdapter.list.get(i).getPkid() + ",";
		}
		
		if(!TextUtils.isEmpty(ids)){
			ids = ids.substring(0,ids.length() - 1);
			ClearAddressItem(ids);
		}else{
			pu.DismissPopWindow(pw_load);
			T.showShort(getApplicationContext(), "请选择地址");
		}
	} 
	
	private void DeleteAddressItem(final List<Integer> ilist, final String ids){
		new Thread() {
			public void run() {
				try {

					// Without a network, sends 1000 and skips the call. A false result or an
					// exception both report as failure code 10002.
					if (!NetWorkHelper.isNetworkAvailable(MyShipadrsActivity.this)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (pData.DelAddressData(ids)) {
							// Passes the removed indices along so the main thread can update the
							// adapters to match.
							handler.sendMessage(handler.obtainMessage(10000, ilist));
						} else {
							handler.sendEmptyMessage(10002);
						}
					}
				} catch (Exception e) {
					Log.v("删除收货地址", e.toString());
					handler.sendEmptyMessage(10002);
				}
			}
		}.start();
	}
	
	private void ClearAddressItem(final String ids){
		new Thread() {
			public void run() {
				try {

					if (!NetWorkHelper.isNetworkAvailable(MyShipadrsActivity.this)) {
						handler.sendEmptyMessage(1000);
					} else {
						if (pData.DelAddressData(ids)) {
							// Success carries no indices, because the handler empties both
							// adapters.
							handler.sendEmptyMessage(10001);
						} else {
							handler.sendEmptyMessage(10002);
						}
					}
				} catch (Exception e) {
					Log.v("清空收货地址", e.toString());
					handler.sendEmptyMessage(10002);
				}
			}
		}.start();
	}

	private void SetDefault(final String pkid){
		new Thread() {
			public void run() {
				try {

					if (!NetWorkHelper.isNetworkAvailable(MyShipadrsActivity.this)) {
						handler.sendEmptyMessage(1000);
					} else {
						// Success sends the id back as 10003 so the handler can move the "Y" flag;
						// any failure becomes 10004.
						if (pData.AdddefaultData(pkid)) {
							handler.sendMessage(handler.obtainMessage(10003, pkid));
						} else {
							handler.sendEmptyMessage(10004);
						}
					}
				} catch (Exception e) {
					Log.v("设置默认收货地址", e.toString());
					handler.sendEmptyMessage(10004);
				}
			}
		}.start();
	}
	
	Runnable loadData = new Runnable() {
		public void run() {
			
			try {

				if (!NetWorkHelper.isNetworkAvailable(MyShipadrsActivity.this)) {
					handler.sendEmptyMessage(1000);
				} else {
					
					// Assigns the shared field on this background thread; the handler reads it on
					// the main thread when 9000 arrives.
					list = pData.getReceivingAddressData();
					// An empty or null result is reported as 9001, the same as an error.
					if (null != list && list.size() > 0) {
						handler.sendEmptyMessage(9000);
					} else {
						handler.sendEmptyMessage(9001);
					}
				}
		
			} catch (Exception e) {
				Log.v("加载收货地址信息", e.toString());
				handler.sendEmptyMessage(9001);
				
			}
		}
	};
}
