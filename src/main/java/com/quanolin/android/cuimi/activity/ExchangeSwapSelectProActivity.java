/*
 * Lets the user pick one of their own exchange items from a paged pull-to-refresh list, and
 * returns its pkid as the "myProId" extra with RESULT_OK. Pages are fetched on a background thread
 * through ChangeData.getMyExchange and handed to the main-thread handler, which appends them to
 * the adapter. isRefreshing stops a second pull from starting a load while one is running.
 * pageIndex moves forward only after a full page.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ExchangeSelectProAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class ExchangeSwapSelectProActivity extends CommonActivity {

	private PullToRefreshListView lv;
	private ExchangeSelectProAdapter adapter;
	private Button btn_confirm,btn_cancel	;
	private List<ExchangeListInfo> subList;
	private ChangeData cData;
	/**
	 * Set by the pull listener and cleared by the handler for each outcome it handles.
	 */
	private boolean isRefreshing = false;
	private int pageIndex = 1;
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_saalyswap_slctpro);
		initButton();
		// The first load calls refresh directly, so isRefreshing stays false.
		refresh();
	}
	private void initButton() {
		cData=new ChangeData(this);
		lv=(PullToRefreshListView)findViewById(R.id.exchange_swap_selectpro_lv);
		adapter=new ExchangeSelectProAdapter(ExchangeSwapSelectProActivity.this);	
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a load is running, a new pull only closes the indicator.
				if (!isRefreshing) {
					isRefreshing = true;
					// A pull from the top reloads from page one; a pull from the bottom fetches
					// the next page.
					if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						refresh();

					} else {
						loadMore();
					}

				} else {
					lv.onRefreshComplete();
				}
			}
		});
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one to turn the list position into an adapter index, because the list
				// puts one row before the data.
				adapter.setSelectItem(position-1);	
				adapter.notifyDataSetChanged();
			}
		});
		btn_confirm=(Button)findViewById(R.id.exchange_swap_selectpro_confirm_btn);
		btn_cancel=(Button)findViewById(R.id.exchange_swap_selectpro_cancel_btn);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means no row is selected yet.
				if(adapter.getSelectItem()==-1){
					Toast.makeText(ExchangeSwapSelectProActivity.this, "请选择一个产品", Toast.LENGTH_LONG).show();
				}else{
					ExchangeListInfo chooseInfo=(ExchangeListInfo)adapter.getItem(adapter.getSelectItem());
					Intent intent = new Intent();
					intent.putExtra("myProId",chooseInfo.getPkid());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void refresh() {
		// Resets to page one, turns both pull directions back on and clears the old rows before
		// the thread starts.
		pageIndex = 1;
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter.clear();		
		adapter.notifyDataSetChanged();
		new Thread(loadData).start();
	}

	private void loadMore() {
		new Thread(loadData).start();
	}
	
	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// subList is a shared field that the handler reads when it receives 14008.
					subList = cData.getMyExchange(pageIndex,pageSize);
					if (subList == null || subList.size() <= 0) {
						handler.sendEmptyMessage(14009);
					} else {
						handler.sendEmptyMessage(14008);
						// With pageSize 10, a page of 10 rows moves pageIndex to the next page,
						// and a page of 7 leaves pageIndex as it is and posts 1100.
						if (subList.size() < pageSize) {
							handler.sendEmptyMessage(1100);
						} else {
							pageIndex++;
						}
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(14009);
			}
		}
	};
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A network failure and an empty or failed load only end the pull.
				isRefreshing = false;
				lv.onRefreshComplete();
				break;
			case 14009:
				isRefreshing = false;
				lv.onRefreshComplete();
				break;
			case 14008:
				// Appends to the rows already shown; a reload starts empty only because refresh
				// cleared the adapter first.
				adapter.addSubList(subList);
				isRefreshing = false;
				lv.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
							
			}
		};
	};

}
