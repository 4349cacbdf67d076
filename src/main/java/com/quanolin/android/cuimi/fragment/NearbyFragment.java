/*
 * Shows a paged, pull-to-refresh list of nearby users that is loaded on a worker thread and drawn
 * through handler message codes. onCreateView restores saved coordinates into GlobalParams when
 * the latitude looks unset, then refresh() resets to page one and starts LoadData. findNearby
 * fetches one page into list_nearby and posts a code; the handler then fills or replaces the
 * adapter rows and ends the loading indicator. isRefreshing stops loads from overlapping, and
 * tapping a row opens a detail screen with the user id and friend flag.
 */
package com.quanolin.android.cuimi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MainTabActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailActivity;
import com.quanolin.android.cuimi.adapter.NearbyIndexBlockAdapter;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.model.NearByBlock;
import com.quanolin.android.cuimi.util.BdLocationUtil;
import com.quanolin.android.cuimi.util.ConfirmPopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

public class NearbyFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{

	private PullToRefreshListView lv_nearby;

	private NearbyIndexBlockAdapter nAdapter;
	private NearbyData nData;
	private LinearLayout ll_loading;
	private ConfirmPopupWindowUtil pw;
	/**
	 * One-based page number; findNearby advances it only after a full page comes back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int getLocationNum = 0;
	private TParamsSmallDao sDao; // sql操作工具
	/**
	 * Set true before each load and cleared by codes 5000, 1000 and 5001; while it is true,
	 * onRefresh ignores new pulls.
	 */
	private boolean isRefreshing = false;
	private boolean isFirstPage = true;
	/**
	 * Written by the worker thread in findNearby and read by the handler for code 5000.
	 */
	private List<NearByBlock> list_nearby;
	/**
	 * Created without a Looper argument, so messages run on the thread that constructs the
	 * fragment, which is where the list views are touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5000:
				// isFirstPage is true for a refresh, which replaces the rows, and false for load-more,
				// which appends them.
				if(isFirstPage){
					nAdapter.clear();
				}
				nAdapter.addSubList(list_nearby);
				isRefreshing = false;
				nAdapter.notifyDataSetChanged();
				lv_nearby.onRefreshComplete();
				ll_loading.setVisibility(View.GONE);
				break;
			case 1000:
				isRefreshing = false;
				lv_nearby.onRefreshComplete();
				ll_loading.setVisibility(View.GONE);
				break;
			case 5001:
				isRefreshing = false;
				lv_nearby.onRefreshComplete();
				ll_loading.setVisibility(View.GONE);
				T.showShort(getActivity(), "未找到附近用户信息");
				break;
			case 5002:
				BdLocationUtil.getNewInstance(getActivity())
						.startLocationServer();
				handler.sendEmptyMessageDelayed(5003, 1000);
				break;
			// Polls once a second until the longitude is nonzero, then uploads the location and
			// refreshes; each miss increments getLocationNum, and the failure toast shows when it
			// reaches 10.
			case 5003:
				if (getLocationNum == 10) {
					Toast.makeText(getActivity(), "获取地理位置失败！",
							Toast.LENGTH_SHORT).show();
					back();
				}
				if (GlobalParams.LOCATION_LONGITUDE != 0) {
					BdLocationUtil.getNewInstance(getActivity())
							.uploadLocation();
					refresh();
				} else {
					handler.sendEmptyMessageDelayed(5003, 1000);
					getLocationNum++;
				}
				break;
			// Sent when a page came back short: it limits pulls to the top, which disables
			// load-more until refresh() restores BOTH.
			case 1100:
				lv_nearby.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}
	};
	
	Runnable LoadData = new Runnable() {

		@Override
		public void run() {
			findNearby();	
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		nData=new NearbyData(getActivity());
		View v = inflater.inflate(R.layout.activity_nearby, container, false);
		sDao = TParamsSmallDao.getDao(getActivity());
		initButton(v);
		// The int cast treats any latitude strictly between -1 and 1 as missing, e.g. 0.5 becomes
		// 0. A value that fails to parse resets both coordinates to 0.
		if (((int) GlobalParams.LOCATION_LATITUDE) == 0) {
			try {
				GlobalParams.LOCATION_LATITUDE = Double.parseDouble(sDao
						.getValue(GlobalParams.DB_LOCATION_LAT));
				GlobalParams.LOCATION_LONGITUDE = Double.parseDouble(sDao
						.getValue(GlobalParams.DB_LOCATION_LONG));
			} catch (Exception e) {
				GlobalParams.LOCATION_LATITUDE = 0;
				GlobalParams.LOCATION_LONGITUDE = 0;
			}
		}
		// Set before the first load so pulls made during it are ignored.
		isRefreshing = true;
		refresh();
		return v;
	}

	private void initButton(View v) {
		ll_loading = (LinearLayout) v.findViewById(R.id.nearby_loading_ll);
		lv_nearby = (PullToRefreshListView) v
				.findViewById(R.id.nearby_index_lv);
		
		// Only the end (pull-up) loading layout gets these labels.
		lv_nearby.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		lv_nearby.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
		lv_nearby.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
		
		lv_nearby.setMode(PullToRefreshBase.Mode.BOTH);
		nAdapter = new NearbyIndexBlockAdapter(getActivity());
		lv_nearby.setAdapter(nAdapter);
		lv_nearby.setOnRefreshListener(this);

		lv_nearby.setOnItemClickListener(this);
	}

	private void back() {
		// The cast assumes the host is MainTabActivity.
		MainTabActivity tab = (MainTabActivity) getActivity();
		tab.switchFragment(this);
		tab.setCurrentStyle(1);
	}

	private void findNearby() {
		try {			
			if(!NetWorkHelper.isNetworkAvailable(getActivity())){
				handler.sendEmptyMessage(1000);
				return;
			}
			// Uses the same int-cast check; with no location the user sees the "not found" toast.
			if (((int) GlobalParams.LOCATION_LATITUDE) == 0) {
				handler.sendEmptyMessage(5001);
			}else {
				list_nearby=nData.getNearbyList(pageIndex, pageSize);
				if (list_nearby != null && list_nearby.size()>0) {
					handler.sendEmptyMessage(5000);
					
					// With pageSize 10, a page of 7 rows posts 1100 and stops paging, while 10
					// rows move pageIndex to 2 for the next loadMore.
					if(list_nearby.size()<pageSize){
						handler.sendEmptyMessage(1100);
					}else{
						pageIndex++;
					}
				} else {
					handler.sendEmptyMessage(5001);
				}
			}
		} catch (Exception e) {
			Log.v("附近的人列表", e.toString());
			handler.sendEmptyMessage(5001);
		}
	}
	
	private void refresh(){
		pageIndex=1;
		isFirstPage=true;
		lv_nearby.setMode(PullToRefreshBase.Mode.BOTH);
		new Thread(LoadData).start();
	}
	
	/**
	 * pageIndex is left as is, so this fetches the page after the last full one.
	 */
	private void loadMore(){
		isFirstPage=false;
		new Thread(LoadData).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isRefreshing){
			isRefreshing = true;
			// A pull from the start reloads page one; a pull from the end appends the next page.
			if (lv_nearby.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				refresh();	
			} else {
				loadMore();
			}
		}else{
			// A pull made during a load only closes its indicator.
			lv_nearby.onRefreshComplete();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the pull-to-refresh list counts its header row ahead of the
		// adapter rows.
		Log.v("用户id",nAdapter.list.get(position-1).getSuser_id());
		Log.v("用户名",nAdapter.list.get(position-1).getSnick_name());
		Log.v("是否是好友",String.valueOf(nAdapter.list.get(position-1).getFriends()));
		// Only the exact value "Y" opens the screen as a friend; null, empty or any other value
		// opens it as a non-friend.
		if(!TextUtils.isEmpty(nAdapter.list.get(position-1).getFriends())){
			if(nAdapter.list.get(position-1).getFriends().equals("Y")){
				openNewActivity(nAdapter.list.get(position-1).getSuser_id(),true);
			}else{
				openNewActivity(nAdapter.list.get(position-1).getSuser_id());
			}
		}else{
			openNewActivity(nAdapter.list.get(position-1).getSuser_id());
		}
	}
	
	/**
	 * Both overloads send the id as CLASS_ID; this one always sends isfriend as false.
	 */
	private void openNewActivity(String uid) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NearbyDetailActivity.class);
		intent.putExtra("CLASS_ID", uid);
		intent.putExtra("isfriend",false);
		getActivity().startActivity(intent);
	}
	
	private void openNewActivity(String uid,Boolean isfriend) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NearbyDetailActivity.class);
		intent.putExtra("CLASS_ID", uid);
		intent.putExtra("isfriend",isfriend);
		getActivity().startActivity(intent);
	}
}
