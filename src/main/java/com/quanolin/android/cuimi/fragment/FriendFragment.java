/*
 * Shows the user's friend list, loading it when the view is created and again when a detail screen
 * returns RESULT_OK. A background thread checks the network, fetches the friend, request and
 * system-user lists from FriendData, and merges them with NameSortHelper into one grouped list. It
 * then posts 6100 so the UI thread installs a new adapter, or 1000 when there is no network.
 * Tapping a row opens the user detail screen with an id and a relation flag chosen by the row
 * type, and the search icon opens user search.
 */
package com.quanolin.android.cuimi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.FriendDetailActivity;
import com.quanolin.android.cuimi.activity.FriendSearchActivity;
import com.quanolin.android.cuimi.adapter.FriendListAdapter;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.NameSortHelper;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 好友列表(好友申请、系统用户、按字母分组的好友)
 */
public class FriendFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_friend;
	private ImageView iv_search;
	private FriendListAdapter fAdapter;
	private FriendData fData;
	/**
	 * Replaced as a whole on each load by the worker thread and read on the UI thread only when
	 * 6100 is handled.
	 */
	private List<FriendListItem> list;

	/**
	 * Created on the UI thread with no looper argument, so messages run there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				hideLoading();
				T.showShort(getActivity(), "网络连接失败");
				break;
			case 6100:
				// 加载完毕
				fAdapter = new FriendListAdapter(getActivity(), list);
				lv_friend.setAdapter(fAdapter);
				hideLoading();
				break;
			}
		}
	};

	private Runnable loadData = new Runnable() {
		public void run() {
			try {
				// Checked on the worker thread before any request, so with no connection
				// FriendData is never called.
				if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
					handler.sendEmptyMessage(1000);
					return;
				}
				List<FriendListItem> friends = fData.getFriendlList();
				List<FriendListItem> requests = fData.getNotFriendlList();
				List<FriendListItem> system = fData.getForumAdministratorList(null);
				// 每次加载使用新的排序工具, 其结果列表会累加
				list = new NameSortHelper(getActivity()).getList(friends, requests, system);
				handler.sendEmptyMessage(6100);
			} catch (Exception e) {
				Log.v("好友列表", e.toString());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_friend, container, false);
		initLoading(v);
		lv_friend = (ListView) v.findViewById(R.id.friend_index_lv);
		lv_friend.setOnItemClickListener(this);
		iv_search = (ImageView) v.findViewById(R.id.friend_index_search_iv);
		iv_search.setOnClickListener(this);
		fData = new FriendData(getActivity());
		// Loading starts as soon as the view exists, which is why fData has to be assigned first:
		// the worker thread uses it.
		refresh();
		return v;
	}

	private void refresh() {
		showLoading();
		// Each refresh starts its own thread, and whichever finishes last decides what the list
		// shows.
		new Thread(loadData).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_index_search_iv:
			// 查找用户
			openNewActivity(FriendSearchActivity.class);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from the adapter instead of the field, so the tapped row matches what was
		// displayed.
		FriendListItem f = (FriendListItem) fAdapter.getItem(position);
		// 1、3、5为分组标题; 2好友申请, 4好友, 6系统用户
		switch (f.getType()) {
		case 2:
			// Request rows take the id from the sender field, so a type-2 row opens the sender's
			// detail with flag 3. Friend and system rows use nuser_id2 with flags 1 and 2, and
			// header rows do nothing.
			openDetail(f.getNsend_user_id(), "3");
			break;
		case 4:
			openDetail(f.getNuser_id2(), "1");
			break;
		case 6:
			openDetail(f.getNuser_id2(), "2");
			break;
		}
	}

	// 打开用户详情, 返回时由主界面以1203转回本页
	private void openDetail(String uid, String isfriend) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FriendDetailActivity.class);
		intent.putExtra("CLASS_ID", uid);
		intent.putExtra("isfriend", isfriend);
		// Launched through the activity, so this fragment's onActivityResult runs only if the
		// activity forwards the result to it.
		getActivity().startActivityForResult(intent, 1203);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 好友列表界面更新操作
		if (requestCode == 1203 && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}
}
