/*
 * Shows paged search results for the term received under "search" in a pull-to-refresh list.
 * Pulling from the start reloads page one, and pulling from the end fetches the next page; both
 * run loadData on a worker thread, which posts messages to handler. The handler appends rows, ends
 * the refresh animation and, after a short page, limits the list to pulling from the start. The
 * listener, the worker and the handler share isRefreshing and pageIndex. Tapping a row opens
 * FourmnDetailActivity with that item's pkid.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.FourmnListAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class FourmnSearchResultsActivity extends CommonActivity {

    private String search = "";
	private PullToRefreshListView lv_search;
	private FourmnListAdapter adapter_fourmn;
	private FourmnData fData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_index_search_results);
		// Requires the launching intent to carry extras; the term may be empty.
		search = this.getIntent().getExtras().getString("search");
		inButton();
		fData = new FourmnData(this);
		refresh();
	}
	
	/**
	 * Prevents overlapping loads; refresh() sets it and messages 3000, 3001 and 1000 reset it.
	 */
	private Boolean isRefreshing = false;

    /**
     * Next page to fetch; loadData advances it only after a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private void inButton(){
    	lv_search = (PullToRefreshListView)findViewById(R.id.search_list_lv);
    	lv_search.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
    	lv_search.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载数据中");
    	lv_search.getLoadingLayoutProxy(false,true).setReleaseLabel("上拉加载更多数据");

        lv_search.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                
                // A pull made while a load is running is dropped, and only its animation is ended.
                if (isRefreshing == false) {
                    isRefreshing = true;
                    if (lv_search.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        refresh();
                    } else {
                        loadMore();
                    }
                } else {
                    
                    lv_search.onRefreshComplete();
                }
            }
        });
        
        adapter_fourmn = new FourmnListAdapter(this);
        lv_search.setAdapter(adapter_fourmn);
        
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted back by one for the header row that the pull-to-refresh
				// list places above the items.
				FourmnListItem fli = (FourmnListItem)adapter_fourmn.getItem(position-1);
				openNewActivity(fli.getPkid());
				Log.v("pkid", fli.getPkid());
				Log.v("name", fli.getStitle());
			}
		});
    }

    
    private void refresh() {
        // Sets the flag itself because the first call from onCreate does not go through the
        // refresh listener.
        isRefreshing = true;
        pageIndex = 1;
        adapter_fourmn.clear();
        adapter_fourmn.notifyDataSetChanged();
        // Restores pulling from both ends in case an earlier short page limited the list to
        // pulling from the start.
        lv_search.setMode(PullToRefreshBase.Mode.BOTH);
        new Thread(loadData).start();
    }

    /**
     * Keeps the current rows and pageIndex, so the next page is appended after them.
     */
    private void loadMore() {
        new Thread(loadData).start();
    }
	
	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			if (!NetWorkHelper
					.isNetworkAvailable(FourmnSearchResultsActivity.this)) {
				handler.sendEmptyMessage(1000);
			} else {
                List<FourmnListItem> list = fData.getSearchResultsList(search,pageSize, pageIndex);
				if (list == null) {
					handler.sendEmptyMessage(3001);
				} else {
					// The rows reach the adapter in the handler, on the main thread.
					handler.sendMessage(handler.obtainMessage(3000, list));				
					// A short page, e.g. 7 of 10, means no more results, so 1100 disables pulling
					// up; a full page moves pageIndex on so the next load asks for page two.
					if (list.size() < pageSize) {
						handler.sendEmptyMessage(1100);
					} else {
						pageIndex++;
					}
				}
			}
		}
	};
	  
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 3000:
                        isRefreshing = false;
						adapter_fourmn.addSubList((List<FourmnListItem>) msg.obj);
						adapter_fourmn.notifyDataSetChanged();
						lv_search.onRefreshComplete();
						break;
					case 3001:
					case 1000:
						isRefreshing = false;
						lv_search.onRefreshComplete();
						break;
					case 1100:
                        // Only the mode changes here, because the 3000 message sent just before
                        // already cleared the flag.
                        lv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					Log.v("handler异常提示", e.toString());
				}
			}
		};
	    
        private void openNewActivity(String pkid) {
            Bundle bundle = new Bundle();
            // The detail screen receives the item's id under "CLASS_ID".
            bundle.putString("CLASS_ID", pkid);
            Intent intent = new Intent();
            intent.setClass(this, FourmnDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
}
