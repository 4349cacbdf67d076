/*
 * Lists the user's promotion records ten per page in a pull-to-refresh list, and opens the rebate
 * screen from the rebate button. Each load runs loadData on a new thread, which stores the fetched
 * page in the shared field list and then messages the main-thread handler, which appends that list
 * to the adapter. Pull-down reloads from page 1 and pull-up fetches the next page. After a short
 * page, load-more is turned off until the next refresh.
 */
package com.quanolin.android.cuimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyExtensionAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.ExtensionListItem;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的推广
 */
public class MyExtensionActivity extends CommonActivity implements View.OnClickListener {
    private Button tv_invitation;
    private Button tv_rebate;
    private MyData mData;

    /**
     * Guards against overlapping pulls; the handler clears it on 3000, 3001 and 1000.
     */
    private Boolean isRefreshing = false;
    private int pageIndex = 1, pageSize = 10;
    /**
     * Written by the loadData thread and read by handler case 3000, so it always holds only the
     * most recently fetched page.
     */
    private List<ExtensionListItem> list;
    private MyExtensionAdapter mAdapter;

    private PullToRefreshListView lv_extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_extension);
        initButton();
        // Must be set before refresh(), because the thread that refresh() starts calls mData at
        // once.
        mData = new MyData(this);
        refresh();
    }

    private void initButton() {
        tv_invitation = (Button) findViewById(R.id.my_extension_Invitation_btn);
        tv_invitation.setOnClickListener(this);

        tv_rebate = (Button) findViewById(R.id.my_extension_Rebate_btn);
        tv_rebate.setOnClickListener(this);

        lv_extension = (PullToRefreshListView) findViewById(R.id.my_extension_lv);
        // The labels are set only on the end (load-more) loading layout.
        lv_extension.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
        lv_extension.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
        lv_extension.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
        lv_extension.setMode(PullToRefreshBase.Mode.BOTH);
        lv_extension.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Any mode other than pull-from-start is treated as load-more.
                    if (lv_extension.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        // 刷新
                        refresh();
                    } else {
                        loadMore();
                    }
                } else {
                    // 正在刷新。释放
                    lv_extension.onRefreshComplete();
                }
            }
        });

        mAdapter = new MyExtensionAdapter(this);
        lv_extension.setAdapter(mAdapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_extension_Rebate_btn:
                openNewActivity(MyRebateActivity.class);
                break;

            default:
                break;
        }

    }

    private void refresh() {
        // Reset to page 1 and clear the rows before starting the thread, so the reload replaces
        // instead of appending.
        pageIndex = 1;
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        // Restores load-more, which case 1100 may have turned off.
        lv_extension.setMode(PullToRefreshBase.Mode.BOTH);
        new Thread(loadData).start();
    }

    private void loadMore() {
        new Thread(loadData).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case 1100:
                        // 禁止加载更多
                        lv_extension.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        break;

                    case 3000:
                        // 加载成功
                        mAdapter.addSubList(list);
                        isRefreshing = false;
                        mAdapter.notifyDataSetChanged();
                        lv_extension.onRefreshComplete();
                        break;

                    // 无网络
                    case 1000:
                    // No network and a null result both only end the refresh state, leaving
                    // pageIndex and the rows unchanged.
                    case 3001:
                        isRefreshing = false;
                        lv_extension.onRefreshComplete();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Log.v("handler异常提示", e.toString());
            }
        }
    };

    private Runnable loadData = new Runnable() {
        public void run() {
            try {
                if (NetWorkHelper.isNetworkAvailable(MyExtensionActivity.this)) {
                    // The arguments go in as page size first, then page index.
                    list = mData.myExtension(pageSize, pageIndex);
                    if (list == null) {
                        handler.sendEmptyMessage(3001);
                    } else {
                        // 3000 is queued before 1100, so the rows are appended before load-more is
                        // turned off; pageIndex is advanced here on the worker thread.
                        handler.sendEmptyMessage(3000);

                        // With pageSize 10, a page of 10 moves pageIndex from 1 to 2; a page of 4
                        // queues 1100.
                        if (list.size() < pageSize) {
                            handler.sendEmptyMessage(1100);
                        } else {
                            pageIndex++;
                        }
                    }
                } else {
                    handler.sendEmptyMessage(1000);
                }
            } catch (Exception e) {
                // An exception is only logged; no message is sent to the handler.
                Log.v("推广列表", e.toString());
            }
        }
    };
}
