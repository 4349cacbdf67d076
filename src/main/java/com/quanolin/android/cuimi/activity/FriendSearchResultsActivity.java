/*
 * Takes a search term from the launching intent's "CLASS_ID" extra, searches accounts on a
 * background thread and shows the results in a list. The worker checks connectivity, queries
 * FriendData, builds the adapter and posts a message code to the handler, which attaches the
 * adapter on the main thread. Tapping a row opens a friend or a nearby-person detail screen,
 * depending on whether the row is marked as a friend.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.SearchFriendAdapter;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 查找朋友列表搜索结果
 */
public class FriendSearchResultsActivity extends CommonActivity implements View.OnClickListener {
	private ListView lv_rusults;// 列表
	private Boolean isRefreshing = false;
	private String sval;
	private FriendData fd;
	private SearchFriendAdapter sfAdapter;//适配器
	private List<FriendListItem> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search_results);
		initButton();
		// Must be read before refresh(), because the worker thread reads sval as its search term.
		sval=this.getIntent().getStringExtra("CLASS_ID");
		refresh();
	}

	private void initButton() {
		lv_rusults = (ListView) findViewById(R.id.friend_search_results_ll);
		// sfAdapter is still null here, so the list stays empty until message 3000 attaches the
		// adapter built from the results.
		lv_rusults.setAdapter(sfAdapter);
		lv_rusults.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				FriendListItem f=sfAdapter.list.get(position);
				Log.v("提示", f.getNuser_id2()+"   "+f.getFriends());
				bundle.putString("CLASS_ID", f.getNuser_id2());
				// Only rows flagged "Y" count as friends; those open the friend detail screen with
				// "isfriend" set to "1".
				if("Y".equals(f.getFriends())){
					bundle.putString("isfriend", "1");
					FriendSearchResultsActivity.this.openNewActivity(FriendDetailActivity.class,bundle);
				}else{
					FriendSearchResultsActivity.this.openNewActivity(NearbyDetailActivity.class,bundle);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_result_detail_tv:
			this.openNewActivity(FriendDetailActivity.class);
			break;
		case R.id.friend_result_detail_iv:
			this.openNewActivity(FriendDetailActivity.class);
			break;
		}
	}

	/**
	 * 刷新列表
	 */
	private void refresh() {
		Thread thread = new Thread(loadData);
		thread.start();
	}

	/**
	 * The Handler is created as a field when the activity is constructed, so handleMessage runs on
	 * the main thread, where list updates are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// 1000 (no network) tells the user; 3001 (search failed) leaves the list as it is.
				switch (msg.what) {
				case 1000:
					T.showShort(getApplicationContext(), "网络连接失败");
					break;
				case 3000:
					isRefreshing = false;
					lv_rusults.setAdapter(sfAdapter);
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		};
	};

	private Runnable loadData = new Runnable() {
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(FriendSearchResultsActivity.this)) {
					handler.sendEmptyMessage(1000);
					return;
				}
				fd = new FriendData(FriendSearchResultsActivity.this);
				// A null result means the search failed. An empty list still builds an adapter and
				// shows an empty list.
				List<FriendListItem> results = fd.searchAccount(sval);// 网络搜索好友
				if (results == null) {// 搜索失败
					handler.sendEmptyMessage(3001);
				} else {
					sfAdapter = new SearchFriendAdapter(
							FriendSearchResultsActivity.this, results);
					handler.sendEmptyMessage(3000);
				}
			} catch (Exception e) {
				// Any exception is only logged and no message is sent, so the list keeps its
				// previous contents.
				Log.v("搜索好友列表", e.toString());
			}
		}
	};
}
