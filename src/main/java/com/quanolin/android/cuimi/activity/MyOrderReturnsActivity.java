/*
 * Shows the user's refund records as a paged list loaded on a background thread, with pull-down to
 * reload from page one and pull-up to add the next page. refresh and loadMore both start LoadData,
 * which fetches a page through md for pageIndex, pageSize and selval, stores it in list and posts
 * a message code to handler. handler runs on the main thread and fills mAdapter and settles the
 * list widget. isRefreshing blocks a second load until handler clears it, and Load_Status tells
 * handler whether to clear the rows before adding the new page.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyOrderReturnsAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyOrderReturnsInfo;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的订单 -> 退款列表
 */
public class MyOrderReturnsActivity extends CommonActivity implements OnClickListener, OnRefreshListener<ListView>, OnItemClickListener {

    /**
     * 读取数据
     */
    private MyData md;
    /**
     * 当前页
     */
    private int pageIndex = 1;
    /**
     * 页大小
     */
    private int pageSize = 10;
    /**
     * 查询字段
     */
    private String selval = "";

    /**
     * 列表
     */
    private PullToRefreshListView lv_returns;

    /**
     * 退款列表
     */
    private MyOrderReturnsAdapter mAdapter;

    /**
     * 结果数据
     */
    private List<MyOrderReturnsInfo> list;

    /**
     * 申请请求记录按钮
     */
    private TextView tv_applys;

    /**
     * 加载提示
     */
    private LinearLayout ll_loading;

    /**
     * 暂无数据提示
     */
    private LinearLayout ll_none;

    /**
     * 是否初始化加载列表的标识
     */
    private boolean Load_Status = true;

    /**
     * 是否正在刷新的标识
     */
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // md and mAdapter must exist before initButton binds the adapter and refresh starts
        // LoadData, which also needs lv_returns from initButton.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdl_my_order_returns);
        md = new MyData(this);
        mAdapter = new MyOrderReturnsAdapter(this);
        initButton();
        refresh();
    }

    private void initButton() {
        /*** 加载提示 **/
        ll_loading = (LinearLayout) findViewById(R.id.my_order_returns_loading_ll);
        ll_none = (LinearLayout) findViewById(R.id.my_order_returns_none_ll);

        /*** 列表 **/
        lv_returns = (PullToRefreshListView) findViewById(R.id.my_order_returns_list_lv);
        initListView(lv_returns);
        lv_returns.setAdapter(mAdapter);
        lv_returns.setOnRefreshListener(this);
        lv_returns.setOnItemClickListener(this);

        /*** 申请的退货列表 **/
        tv_applys = (TextView) findViewById(R.id.my_order_returns_applys_tv);
        tv_applys.setOnClickListener(this);
    }

    /**
     * 初始化listview控件
     *
     * @param lv
     */
    protected void initListView(PullToRefreshListView lv) {
        // Asking the proxy with start false and end true gives these labels only to the pull-up
        // loading layout.
        lv.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
        // BOTH allows pull-down and pull-up; handler narrows this to PULL_FROM_START once a short
        // last page arrives.
        lv.setMode(Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_order_returns_applys_tv:
                openNewActivity(MyOrderReturnsApplyActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // getCurrentMode tells which end was pulled. While a load runs, the pull is ended at once
        // so its indicator does not keep spinning with no load behind it.
        if (!isRefreshing) {
            isRefreshing = true;

            if (lv_returns.getCurrentMode() == Mode.PULL_FROM_START) {
                Load_Status = true;
                refresh();
            } else {
                Load_Status = false;
                loadMore();
            }
        } else {
            lv_returns.onRefreshComplete();
        }
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Back to page one with pull-up enabled again, whatever a short last page had set.
        pageIndex = 1;
        lv_returns.setMode(Mode.BOTH);
        // Also the first load refuses a pull until it has finished.
        isRefreshing = true;
        new Thread(LoadData).start();
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // Keeps pageIndex, which LoadData already moved forward after the last full page.
        new Thread(LoadData).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*** 跳转到详情页面 **/
        Intent intent = new Intent(this, MyOrderReturnsDetailActivity.class);
        // position is one ahead of the matching index in mAdapter.list, so position - 1 picks the
        // tapped record.
        intent.putExtra("pkid", mAdapter.list.get(position - 1).getPkid());
        startActivity(intent);
    }

    /**
     * 异步加载数据
     */
    Runnable LoadData = new Runnable() {

        @Override
        public void run() {
            // Runs off the main thread and touches no views; it writes list and pageIndex and
            // leaves all view work to handler messages.
            try {
                if (!NetWorkHelper.isNetworkAvailable(MyOrderReturnsActivity.this)) {
                    handler.sendEmptyMessage(1000);
                } else {
                    // With pageSize 10, a page of 10 rows posts 1208 and moves pageIndex from 1 to
                    // 2; a page of 7 posts 1208 then 1210 and leaves pageIndex; a null or empty
                    // page posts 1209.
                    list = md.getReturnsList(pageIndex, pageSize, selval);
                    if (list != null && list.size() > 0) {
                        /*** 有数据，绑定数据到ListView中 **/
                        handler.sendEmptyMessage(1208);
                        /*** 获取的数据没超过10条，表示已经到最后一页 **/
                        if (list.size() < pageSize) {
                            /*** 隐藏加载图标 **/
                            handler.sendEmptyMessage(1210);
                        } else {
                            /*** 获取的数据超过或等于页大小，表示可以有下一页，当前页+1 **/
                            pageIndex++;
                        }
                    } else {
                        /*** 没有数据，提示无数据 **/
                        handler.sendEmptyMessage(1209);
                    }
                }
            } catch (Exception e) {
                // A failed fetch ends the same way as an empty page.
                Log.v("退款列表", e.toString());
                handler.sendEmptyMessage(1209);
            }

        }
    };

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may change views and the adapter.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1208:

                    /*** 重新绑定数据 **/
                    if (Load_Status) {
                        // Load_Status true (a reload) replaces the rows; false (a pull-up) appends
                        // the new page to those shown.
                        mAdapter.clear();
                    }
                    isRefreshing = false;
                    mAdapter.addSubList(list);
                    mAdapter.notifyDataSetChanged();
                    lv_returns.onRefreshComplete();
                    ll_loading.setVisibility(View.GONE);
                    ll_none.setVisibility(View.GONE);
                    break;
                // 1000 falls through to 1209: both end the load and hide the loading hint without
                // changing the rows.
                case 1000://无网络
                case 1209:
                    /*** 没数据，隐藏加载提示 **/
                    isRefreshing = false;
                    lv_returns.onRefreshComplete();
                    ll_loading.setVisibility(View.GONE);
                    break;
                case 1210:
                    /*** 获取的数据没超过10条，表示已经到最后一页，隐藏加载图标 **/
                    lv_returns.setMode(Mode.PULL_FROM_START);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
