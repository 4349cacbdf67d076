/*
 * Shows a paged list of forum articles with pull-to-refresh, a switch between all and essence
 * articles, and menu shortcuts to publish, search, the ranking screen and a sign-in popup. Network
 * calls through FourmnData run on background threads (loadData and sign). Those threads report by
 * posting codes to the handler, which changes the list and the loading state on the main thread.
 * pageIndex, isEssence, isRefreshing and loader are shared between those threads and the UI.
 * refresh resets paging before starting a new loader, while loadMore continues from the current
 * pageIndex.
 */
package com.quanolin.android.cuimi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.FourmnDetailActivity;
import com.quanolin.android.cuimi.activity.FourmnPublishActivity;
import com.quanolin.android.cuimi.activity.FourmnSearchActivity;
import com.quanolin.android.cuimi.activity.FourmnUphallActivity;
import com.quanolin.android.cuimi.adapter.FourmnListAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.listener.PopupWindowOnTouchCloseListener;
import com.quanolin.android.cuimi.model.FourmnListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

public class FourmnFragment extends CommonFragment implements View.OnClickListener {
	/**
	 * Codes are 3000 for load success, 3001 for load failure, 3030 for sign text ready, 1100 for
	 * the last page reached and 1000 for no network. Code 3031 falls to default and does nothing.
	 * 3000, 3001 and 1100 carry their load thread's id in arg1 and are dropped once a newer load began.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				case 3000:
					// 数据加载成功
					if (msg.arg1 != loader.getId()) break;
					hideLoading();
					isRefreshing = false;
					adapter_fourmn.addSubList((List<FourmnListItem>) msg.obj);
					adapter_fourmn.notifyDataSetChanged();
					lv_fourmn.onRefreshComplete();
					break;
				// Even on failure, msg.obj carries the rows collected earlier in that run. For
				// example, the five page-1 rows fetched before the main request still get added.
				case 3001:
					// 数据加载失败
					if (msg.arg1 != loader.getId()) break;
					hideLoading();
					isRefreshing = false;
					adapter_fourmn.addSubList((List<FourmnListItem>) msg.obj);
					adapter_fourmn.notifyDataSetChanged();
					lv_fourmn.onRefreshComplete();
					break;
				// The popup is rebuilt before every showing so that it displays the signMsg most
				// recently stored by the sign thread.
				case 3030:
					PwSign();
					openNewPopWindow(pw_Sign, v_Sign);
					break;
				// Leaving only PULL_FROM_START turns off loading more from the end; refresh later
				// restores BOTH.
				case 1100:
					if (msg.arg1 != loader.getId()) break;
					lv_fourmn.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					break;
				// This case has no arg1 check, so it clears the loading state even when a newer
				// load has started.
				case 1000:
					// 网络不可用
					hideLoading();
					isRefreshing = false;
					lv_fourmn.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception here, such as a bad cast of msg.obj, is only logged so that the
				// main thread keeps running.
				Log.v("handler异常提示", e.toString());
			}
		}
	};

	private View v_Sign;
	private Button btn_SignEnter;
	private TextView tv_SignContent;
	private PopupWindow pw_Sign;
	private ImageView iv_sign, iv_search, iv_publish, iv_uphall;
	private TextView tv_sign, tv_search, tv_all, tv_essence, tv_uphall;

	private PullToRefreshListView lv_fourmn;
	private FourmnListAdapter adapter_fourmn;
	private String mainUrl = "";
	// 签到返回的信息
	private String signMsg;

	private FourmnData fData;
	// 页面引索
	private int pageIndex = 1;
	// 页面大小
	private int pageSize = 10;
	private boolean isRefreshing = false;
	// The latest load's thread. The results of a load that a newer one replaced are dropped.
	private Thread loader;
	// 是否为精华
	private boolean isEssence = false;

	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				// Narrowed to int so that it fits into arg1; the handler compares it with
				// loader.getId().
				int no = (int) Thread.currentThread().getId();
				if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
					// 网络不可用
					handler.sendEmptyMessage(1000);
				} else {
					List<FourmnListItem> listFourmn = null;
					// The rows reach the adapter in the handler, on the main thread.
					List<FourmnListItem> rows = new ArrayList<FourmnListItem>();
					// In essence mode one request is made with pageSize and "Y" as the fourth
					// argument. Otherwise page 1 first fetches 5 rows with "Y" as the third
					// argument, then pageSize rows with "N", so it can show up to 15 rows.
					if (isEssence) {
						listFourmn = fData.getArticelList(pageIndex, pageSize,
								null, "Y");
					} else {
						// 首页使用
						if (pageIndex == 1) {
							listFourmn = fData.getArticelList(pageIndex, 5,
									"Y", null);
							if (listFourmn != null) {
								rows.addAll(listFourmn);
							}
						}
						listFourmn = fData.getArticelList(pageIndex, pageSize,
								"N", null);
					}
					if (listFourmn == null) {
						handler.sendMessage(handler.obtainMessage(3001, no, 0, rows));
					} else {
						rows.addAll(listFourmn);
						handler.sendMessage(handler.obtainMessage(3000, no, 0, rows));
					}
					// A short page, such as 7 of 10, marks the end. A full page advances pageIndex
					// only while this thread is still the loader, so a replaced load cannot move a
					// newer refresh's page. For example, a full page 1 makes the next loadMore ask
					// for page 2.
					if (listFourmn.size() < pageSize) {
						handler.sendMessage(handler.obtainMessage(1100, no, 0));
					} else if (Thread.currentThread() == loader) {
						pageIndex += 1;
					}
				}
			} catch (Exception e) {
				Log.v("论坛列表", e.toString());
			}
		}
	};
	// 获取签到内容
	private Runnable sign = new Runnable() {
		@Override
		public void run() {
			try {
				signMsg = fData.getSign();
				// Exceptions are swallowed here, so a failed request shows nothing and posts no
				// code.
				if (signMsg == null) {
					handler.sendEmptyMessage(3031);
				} else {
					handler.sendEmptyMessage(3030);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initLoading comes before showLoading, which uses its fields, and
		// initButton and fData come before refresh, which uses the list, the adapter and the data
		// source.
		View v = inflater.inflate(R.layout.activity_fourmn, container, false);
		initLoading(v);
		showLoading();
		initButton(v);
		fData = new FourmnData(getActivity());
		refresh();
		return v;
	}

	private void initButton(View v) {
		// ListView的刷新加载
		lv_fourmn = (PullToRefreshListView) v
				.findViewById(R.id.fourmn_list_lv);
		// These proxy labels change only the loading layout at the list's end.
		lv_fourmn.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
		lv_fourmn.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载数据中");
		lv_fourmn.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
		lv_fourmn.setMode(PullToRefreshBase.Mode.BOTH);
		lv_fourmn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a running load is ignored, but onRefreshComplete is still needed
				// to release the pull header.
				if (!isRefreshing) {
					isRefreshing = true;
					if (lv_fourmn.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						refresh();
					} else {
						loadMore();
					}
				} else {
					lv_fourmn.onRefreshComplete();
				}
			}
		});
		adapter_fourmn = new FourmnListAdapter(getActivity());
		lv_fourmn.setAdapter(adapter_fourmn);
		lv_fourmn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter indices, so position 1 reads item 0.
				FourmnListItem fli = (FourmnListItem) adapter_fourmn
						.getItem(position - 1);
				openNewActivity(fli.getPkid());
				Log.v("pkid", fli.getPkid());
				Log.v("name", fli.getStitle());
			}
		});

		// 论坛菜单
		iv_publish = (ImageView) v
				.findViewById(R.id.fourmn_publish_new_acticel_iv);
		iv_publish.setOnClickListener(this);
		tv_all = (TextView) v.findViewById(R.id.fourmn_top_menu_all_tv);
		tv_essence = (TextView) v.findViewById(R.id.fourmn_top_menu_essence_tv);
		tv_all.setOnClickListener(this);
		tv_essence.setOnClickListener(this);

		// 论坛右上角搜索
		iv_search = (ImageView) v.findViewById(R.id.fourmn_index_search_iv);
		tv_search = (TextView) v.findViewById(R.id.fourmn_index_search_tv);
		tv_search.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		// 右上角签到
		iv_sign = (ImageView) v.findViewById(R.id.fourmn_index_sign_iv);
		tv_sign = (TextView) v.findViewById(R.id.fourmn_index_sign_tv);
		iv_sign.setOnClickListener(this);
		tv_sign.setOnClickListener(this);
		// 排行
		iv_uphall = (ImageView) v.findViewById(R.id.fourmn_index_uphall_iv);
		tv_uphall = (TextView) v.findViewById(R.id.fourmn_index_uphall_tv);
		iv_uphall.setOnClickListener(this);
		tv_uphall.setOnClickListener(this);
	}

	// 打开帖子详情
	private void openNewActivity(String pkid) {
		Bundle bundle = new Bundle();
		// The article's pkid travels to the detail screen under the extra "CLASS_ID".
		bundle.putString("CLASS_ID", pkid);
		Intent intent = new Intent();
		intent.setClass(getActivity(), FourmnDetailActivity.class);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fourmn_publish_new_acticel_iv:
			// 发布新帖
			openNewActivity(FourmnPublishActivity.class);
			break;
		case R.id.fourmn_index_search_iv:
			// 点击图片打开搜索界面
			openNewActivity(FourmnSearchActivity.class);
			break;
		case R.id.fourmn_index_search_tv:
			// 点击文字打开搜索界面
			openNewActivity(FourmnSearchActivity.class);
			break;
		case R.id.fourmn_index_sign_iv:
			// 打开签到界面
			getSignMsg();
			break;
		case R.id.fourmn_index_sign_tv:
			// 文字打开签到界面
			getSignMsg();
			break;
		case R.id.fourmn_index_uphall_iv:
		case R.id.fourmn_index_uphall_tv:
			// 打开排行界面
			openNewActivity(FourmnUphallActivity.class);
			break;
		// sign_btn lives in the sign popup; PwSign attaches this fragment as its click listener.
		case R.id.sign_btn:
			// 关闭签到弹出框
			PwDismiss(pw_Sign);
			break;
		case R.id.fourmn_top_menu_all_tv:
			tv_all.setBackgroundResource(R.drawable.common_tone_top_menu_left);
			tv_all.setTextColor(getResources().getColor(android.R.color.white));
			tv_essence.setTextColor(getResources().getColor(R.color.common_tone));
			tv_essence.setBackgroundResource(android.R.color.transparent);
			// The adapter is given the new mode before refresh clears it and reloads page 1 for
			// that mode.
			isEssence = false;
			adapter_fourmn.setEssce(isEssence);
			refresh();
			break;
		case R.id.fourmn_top_menu_essence_tv:
			tv_all.setTextColor(getResources().getColor(R.color.common_tone));
			tv_all.setBackgroundResource(android.R.color.transparent);
			tv_essence.setTextColor(getResources().getColor(android.R.color.white));
			tv_essence.setBackgroundResource(R.drawable.common_tone_top_menu_right);
			isEssence = true;
			adapter_fourmn.setEssce(isEssence);
			refresh();
			break;
		default:
			break;
		}
	}

	// 刷新
	private void refresh() {
		// Hides the list behind the loading layout until a result code of this load reaches the
		// handler.
		showLoading();
		// A refresh restarts at page 1 with an empty list and re-enables both pull directions. It
		// counts as a running load, so a pull waits for it, and it makes any older load's results
		// stale.
		isRefreshing = true;
		pageIndex = 1;
		adapter_fourmn.clear();
		adapter_fourmn.notifyDataSetChanged();
		lv_fourmn.setMode(PullToRefreshBase.Mode.BOTH);
		(loader = new Thread(loadData)).start();
	}

	// 加载更多
	private void loadMore() {
		(loader = new Thread(loadData)).start();
	}

	// 开启新线程获取签到信息
	private void getSignMsg() {
		// Every tap starts a new thread; the result returns to the handler as 3030, or as 3031
		// when no text came back.
		new Thread(sign).start();

	}

	// 打开自定义框
	private void openNewPopWindow(PopupWindow pw, View v) {
		if (pw != null) {
			// Centres the popup over the given view with no offset.
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	// 关闭弹出框
	private void PwDismiss(PopupWindow pw) {
		// Dismisses only a popup that is currently showing, so taps while it is closed or not yet
		// built do nothing.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	@SuppressLint("InflateParams")
	private void PwSign() {
		// Each call builds a new view and popup and replaces those kept in v_Sign and pw_Sign.
		// pw_Sign is handed to a PopupWindowOnTouchCloseListener set on the popup's view.
		v_Sign = getActivity().getLayoutInflater().inflate(
				R.layout.fourmn_popup_index_sign, null);
		pw_Sign = new PopupWindow(v_Sign, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_Sign.setFocusable(false);
		btn_SignEnter = (Button) v_Sign.findViewById(R.id.sign_btn);
		tv_SignContent = (TextView) v_Sign.findViewById(R.id.sign_tv);
		tv_SignContent.setText(signMsg);
		v_Sign.setOnTouchListener(new PopupWindowOnTouchCloseListener(pw_Sign));
		btn_SignEnter.setOnClickListener(this);
	}

}
