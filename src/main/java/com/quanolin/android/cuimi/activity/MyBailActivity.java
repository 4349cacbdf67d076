/*
 * Shows the deposit screen: a background LoadTask fetches summary totals and two monthly cash
 * lists through MyData, and pushes each to the UI through publishProgress steps 1 and 2. The
 * Status flag picks which cached monthly list the adapter shows, and clicking either tab rebuilds
 * the tab styling and the adapter contents from the cached lists without fetching again. The
 * recharge and recharge-detail screens are started for a result, and when either returns RESULT_OK
 * the guarantee text is refreshed from GlobalParams.SEXT_FLOAT1, the shared value that the payment
 * screen raises.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyBailMonthcashAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.CashcountInfo;
import com.quanolin.android.cuimi.model.MonthcashInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的保证金
 */
public class MyBailActivity extends CommonActivity implements View.OnClickListener{
	
	/**
	 * Request code shared by both startActivityForResult calls, so onActivityResult treats a
	 * successful return from either screen the same way.
	 */
	private static final int Code = 1; // 设置请求标记
	
	private MyData md;
	private MyBailMonthcashAdapter mAdapter; // 数据适配器
	private List<CashcountInfo> list; // 数据集
	/**
	 * Filled by LoadTask on a worker thread and read on the UI thread; both stay null when there
	 * is no network or the task has not finished yet.
	 */
	private List<MonthcashInfo> threeaftlist, threeagolist;
	
	/**
	 * Starts true to match LoadTask, which shows threeaftlist first; true selects tv_threeaft and
	 * threeaftlist, false selects tv_threeago and threeagolist.
	 */
	private boolean Status = true; // 月份状态，true表示三月前，false表示三月后
	private TextView tv_guarantee, tv_price, tv_integral, tv_consumption, tv_torecharge, tv_rechdetail;
	private TextView tv_withdrawals, tv_threeaft, tv_threeago;
	private ListView lv_body;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bail);
		md = new MyData(this);
		mAdapter = new MyBailMonthcashAdapter(this);
		initButton();
		
		new LoadTask().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful recharge chain ends here, and the payment screen has already raised the
		// shared amount, so it only needs to be shown again.
		if (requestCode == Code && resultCode == RESULT_OK) {
			tv_guarantee.setText(GlobalParams.SEXT_FLOAT1);
		}
	}
	
	// === 初始化控件，设置监听器 ===
	private void initButton() {
		tv_guarantee = (TextView) findViewById(R.id.my_bail_guarantee_tv);
		tv_price = (TextView) findViewById(R.id.my_bail_price_tv);
		tv_integral = (TextView) findViewById(R.id.my_bail_integral_tv);
		tv_consumption = (TextView) findViewById(R.id.my_bail_consumption_tv);
		tv_torecharge = (TextView) findViewById(R.id.my_bail_torecharge_tv);
		tv_rechdetail = (TextView) findViewById(R.id.my_bail_rechdetail_tv);
		tv_withdrawals = (TextView) findViewById(R.id.my_bail_withdrawals_tv);
		
		tv_threeaft = (TextView) findViewById(R.id.my_bail_threeaft_tv);
		tv_threeago = (TextView) findViewById(R.id.my_bail_threeago_tv);
		
		lv_body = (ListView) findViewById(R.id.my_bail_body_lv);
		lv_body.setAdapter(mAdapter);
		
		// Set only when non-empty, so the layout's default text stays when no amount is known yet.
		if (!TextUtils.isEmpty(GlobalParams.SEXT_FLOAT1)) {
			tv_guarantee.setText(GlobalParams.SEXT_FLOAT1);
		}
		
		tv_torecharge.setOnClickListener(this);
		tv_rechdetail.setOnClickListener(this);
		tv_withdrawals.setOnClickListener(this);
		
		tv_threeaft.setOnClickListener(this);
		tv_threeago.setOnClickListener(this);
	}
	
	// === 设置控件点击事件监听的方法 ===
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 三月前
		case R.id.my_bail_threeaft_tv:
			// Guarded so that tapping the tab already selected does not clear and reload the
			// adapter.
			if (!Status) {
				Status = true;
				DisplayMethod();
			}
			break;
			
		// 三月后
		case R.id.my_bail_threeago_tv:
			if (Status) {
				Status = false;
				DisplayMethod();
			}
			break;
			
		// 立即充值
		case R.id.my_bail_torecharge_tv:
			startActivityForResult(new Intent(MyBailActivity.this, MyBailTorechargeActivity.class), Code);
			break;
			
		// 充值明细
		case R.id.my_bail_rechdetail_tv:
			startActivityForResult(new Intent(MyBailActivity.this, MyBailRechdetailActivity.class), Code);
			break;
			
		// 提现保证金
		case R.id.my_bail_withdrawals_tv:
			startActivity(new Intent(MyBailActivity.this, MyWithdrawalsActivity.class));
			break;
		
		}
	}
	
	// === 汇总数据显示方法 ===
	private void DisplayMethod() {
		// The selected tab gets the tone colour and the underline drawable; the other gets the
		// plain text colour and background 0, which removes any background.
		tv_threeaft.setTextColor(Status ? getResources().getColor(R.color.common_tone) : getResources()
				.getColor(R.color.common_cr_texts));
		tv_threeago.setTextColor(Status ? getResources().getColor(R.color.common_cr_texts) : getResources()
				.getColor(R.color.common_tone));
		
		tv_threeaft.setBackgroundResource(Status ? R.drawable.cmmn_line_tone_bottom : 0);
		tv_threeago.setBackgroundResource(!Status ? R.drawable.cmmn_line_tone_bottom : 0);
		
		// 表格数据显示
		mAdapter.clear();
		mAdapter.addSubList(Status ? threeaftlist : threeagolist);
		mAdapter.notifyDataSetChanged();
	}
	
	/*
	 * === 异步操作以及界面显示数据加载，耗时操作放在这里作后台处理 === 
	 * 
	 */
	private class LoadTask extends AsyncTask<String, Object, Integer> {
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// When offline, the shared lists are reset to null and both steps are still published,
			// so onProgressUpdate runs and leaves the views unchanged.
			if (!NetWorkHelper.isNetworkAvailable(MyBailActivity.this)) {
				list = null;
				publishProgress(1);
				
				threeaftlist = null;
				threeagolist = null;
				publishProgress(2);
			} 
			else {
				// Summary totals are published as soon as they arrive, before the two month
				// queries run, so the header fills in first.
				list = md.getCashcount();
				publishProgress(1);
			
				// Arguments 1 and 2 select the two month ranges that back threeaftlist and
				// threeagolist.
				threeaftlist = md.getMonthcash(1);
				threeagolist = md.getMonthcash(2);
			
				publishProgress(2);
			}
			
			return 0;
		}
		
		// === 刷新显示方法 ===
		@Override
		protected void onProgressUpdate(Object... values) {
			// The step arrives as an Integer boxed in Object; parsing its string form gives 1 for
			// the summaries or 2 for the month list.
			Integer step = Integer.parseInt(values[0].toString());
			
			if (step == 1) {
				if (null != list && list.size() > 0) {
					// Positions 0, 1 and 2 of the summary list fill the price, integral and
					// consumption fields in that order.
					tv_price.setText(list.get(0).getSums());
					tv_integral.setText(list.get(1).getSums());
					tv_consumption.setText(list.get(2).getSums());
				}
			} 
			else if (step == 2) {
				// Only threeaftlist is added, matching the initial Status of true; threeagolist
				// waits until the user switches tabs and DisplayMethod runs.
				if (null != threeaftlist && threeaftlist.size() > 0) {
					mAdapter.addSubList(threeaftlist); // 默认显示的是第一个界面数据
					mAdapter.notifyDataSetChanged();
				}
			}
			super.onProgressUpdate(values);
		}
	}
	
}
