/*
 * Lists recharge records under three tabs: LoadTask fetches all, paid ("Y") and unpaid ("N")
 * records through MyData.getCashlist on a worker thread, caches them and shows the full list
 * first. Status (1 all, 2 paid, 3 unpaid) decides which cached list DisplayMethod loads into the
 * adapter, and changing tabs fetches nothing new. Tapping an unpaid row opens the payment-method
 * screen with that order's number and amount. A RESULT_OK back from it is passed up and this
 * screen finishes, so the caller can refresh its balance.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyBailCashlistAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MonthcashInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 充值记录
 */
public class MyBailRechdetailActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Used only for the payment screen started from onItemClick.
	 */
	private static final int Code = 1; // 设置请求标记
	
	private MyData md;
	private MyBailCashlistAdapter mAdapter; // 数据适配器
	private List<MonthcashInfo> alllist, paidslist, bepaylist; // 数据集
	
	/**
	 * Starts at 1 because LoadTask shows alllist first; each tab click sets it and DisplayMethod
	 * reads it.
	 */
	private int Status = 1;
	private TextView tv_all, tv_paids, tv_bepay; // 状态
	private ListView lv_rechdetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bail_rechdetail);
		md = new MyData(this);
		mAdapter = new MyBailCashlistAdapter(this);
		
		initButton();
		new LoadTask().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Code && resultCode == RESULT_OK) {
			// Forwards success to the screen that started this one and closes, so a completed
			// payment also unwinds past this list.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	// === 初始化控件，设置监听器 ===
	private void initButton() {
		tv_all = (TextView) findViewById(R.id.my_bail_rechdetail_all_tv);
		tv_paids = (TextView) findViewById(R.id.my_bail_rechdetail_paids_tv);
		tv_bepay = (TextView) findViewById(R.id.my_bail_rechdetail_bepay_tv);
		
		lv_rechdetail = (ListView) findViewById(R.id.my_bail_rechdetail_lv);
		lv_rechdetail.setAdapter(mAdapter);
		lv_rechdetail.setOnItemClickListener(this);
		
		tv_all.setOnClickListener(this);
		tv_paids.setOnClickListener(this);
		tv_bepay.setOnClickListener(this);
	}

	// === 设置控件点击事件监听的方法 ===
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 所有
		case R.id.my_bail_rechdetail_all_tv:
			// Reselecting the current tab is ignored, so the list is not rebuilt.
			if (Status != 1) {
				Status = 1;
				DisplayMethod();
			}
			break;
			
		// 已支付
		case R.id.my_bail_rechdetail_paids_tv:
			if (Status != 2) {
				Status = 2;
				DisplayMethod();
			}
			break;
		
		// 待支付
		case R.id.my_bail_rechdetail_bepay_tv:
			if (Status != 3) {
				Status = 3;
				DisplayMethod();
			}
			break;
		
		}
	}
	
	// === 汇总数据显示方法 ===
	private void DisplayMethod() { // 状态：1：全部，2：已支付  3：待支付
		tv_all.setTextColor(Status == 1 ? getResources().getColor(R.color.common_tone) : getResources().getColor(R.color.common_cr_texts));
		tv_paids.setTextColor(Status == 2 ? getResources().getColor(R.color.common_tone) : getResources().getColor(R.color.common_cr_texts));
		tv_bepay.setTextColor(Status == 3 ? getResources().getColor(R.color.common_tone) : getResources().getColor(R.color.common_cr_texts));
		
		tv_all.setBackgroundResource(Status == 1 ? R.drawable.cmmn_line_tone_bottom : 0);
		tv_paids.setBackgroundResource(Status == 2 ? R.drawable.cmmn_line_tone_bottom : 0);
		tv_bepay.setBackgroundResource(Status == 3 ? R.drawable.cmmn_line_tone_bottom : 0);
		
		// The adapter is emptied first, then filled only from the cached list that matches Status.
		mAdapter.clear();
		if (Status == 1) {
			mAdapter.addSubList(alllist);
		}
		else if (Status == 2) {
			mAdapter.addSubList(paidslist);
		}
		else if (Status == 3) {
			mAdapter.addSubList(bepaylist);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	/*
	 * === 异步操作以及界面显示数据加载，耗时操作放在这里作后台处理 === 
	 * 
	 */
	private class LoadTask extends AsyncTask<String, Object, Integer> {
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// Without network all three lists are nulled and step 1 is still published;
			// onProgressUpdate then adds no rows, so the list stays empty.
			if (!NetWorkHelper.isNetworkAvailable(MyBailRechdetailActivity.this)) {
				alllist = null;
				paidslist = null;
				bepaylist = null;
				publishProgress(1);
			} 
			else {
				// The empty filter string requests every record; "Y" and "N" split them by the
				// same isok value that onItemClick checks.
				alllist = md.getCashlist(""); // 全部
				paidslist = md.getCashlist("Y"); // 已支付
				bepaylist = md.getCashlist("N"); // 待支付
		
				publishProgress(1);
			}
			
			return 0;
		}
		
		// === 刷新显示方法 ===
		@Override
		protected void onProgressUpdate(Object... values) {
			// Only step 1 is ever published here; the value is read through its string form.
			Integer step = Integer.parseInt(values[0].toString());
			
			if (step == 1) {
				if (null != alllist && alllist.size() > 0) {
					mAdapter.addSubList(alllist); // 默认显示的是第一个界面数据
					mAdapter.notifyDataSetChanged();
				}
			}
			super.onProgressUpdate(values);
		}
	}
	
	// === 列表项单击事件监听方法 ===
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Rows are read from mAdapter.list, so the position maps into whichever tab's list is
		// showing; only rows whose isok equals "N" react, and paid rows do nothing.
		if (mAdapter.list.get(position).getIsok().equals("N")) {
			Intent intent = new Intent(MyBailRechdetailActivity.this, MyBailTorechargePaywayActivity.class);
			intent.putExtra("ordernum", mAdapter.list.get(position).getOrdernum());
			intent.putExtra("money", mAdapter.list.get(position).getNcash());
			startActivityForResult(intent, Code);
		}
		
	}
	
}
