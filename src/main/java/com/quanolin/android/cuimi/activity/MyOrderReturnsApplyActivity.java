/*
 * Lists the orders a refund can be asked for, paged on a background thread with pull-down reload,
 * pull-up paging and a keyword search. refresh and loadMore start LoadData, which fetches the page
 * for pageIndex, pageSize and selval into list and posts a code to handler. On the main thread,
 * handler updates mAdapter, the list widget, the loading popup and the two hints. isRefreshing
 * keeps a second load from starting until handler clears it, and Load_Status tells handler whether
 * to replace or append rows. Tapping a row opens its detail for a result, and a RESULT_OK return
 * reloads from page one.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyOrderReturnsApplyAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyOrderReturnsApplyInfo;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的订单 -> 退款列表 -> 可退款订单列表
 */
public class MyOrderReturnsApplyActivity extends CommonActivity implements OnRefreshListener<ListView>, OnItemClickListener, OnClickListener {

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
     * 关键词输入框
     */
    private EditText et_search;

    /**
     * 查询按钮
     */
    private Button bt_search;

    /**
     * 列表
     */
    private PullToRefreshListView lv_apply;

    /**
     * 主数据
     */
    private MyOrderReturnsApplyAdapter mAdapter;

    /**
     * 查询结果的订单数据
     */
    private List<MyOrderReturnsApplyInfo> list;

    /**
     * 加载提示
     */
    private LinearLayout ll_loading;

    /**
     * 暂无数据提示
     */
    private LinearLayout ll_none;
    /**
     * 加载对话框
     */
    private PopupWindow pw_load;
    /**
     * Builds, shows and dismisses the pw_load popup.
     */
    private PopupWindowUtil pu;

    /**
     * 是否初始化加载列表的标识
     */
    private boolean Load_Status = true;

    /**
     * 是否正在刷新的标识
     */
    private boolean isRefreshing = false;

    /**
     * 跳转标识
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdl_my_order_returns_apply);
        md = new MyData(this);
        mAdapter = new MyOrderReturnsApplyAdapter(this);
        // pu must exist before pw_load is built from it; pw_load is shown on search and dismissed
        // on 1208, 1209 and 1000.
        pu = new PopupWindowUtil(this);
        pw_load = pu.loading();
        // initButton needs mAdapter, and refresh needs lv_apply from initButton and md for
        // LoadData.
        initButton();
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE: // 跳转页返回数据
                // Only a RESULT_OK return from the detail screen reloads; any other result keeps
                // the rows and the page as they are.
                if (resultCode == RESULT_OK) {
                    Load_Status = true;
                    refresh();
                }
                break;
        }
    }

    private void initButton() {
        /*** 查询布局 **/
        et_search = (EditText) findViewById(R.id.my_order_returns_apply_search_et);
        bt_search = (Button) findViewById(R.id.my_order_returns_apply_search_bt);

        /*** 加载提示 **/
        ll_loading = (LinearLayout) findViewById(R.id.my_order_returns_apply_loading_ll);
        ll_none = (LinearLayout) findViewById(R.id.my_order_returns_apply_none_ll);

        /*** 列表 **/
        lv_apply = (PullToRefreshListView) findViewById(R.id.my_order_returns_apply_list_lv);
        initListView(lv_apply);
        lv_apply.setAdapter(mAdapter);
        lv_apply.setOnRefreshListener(this);
        lv_apply.setOnItemClickListener(this);

        bt_search.setOnClickListener(this);
    }

    /**
     * 初始化listview控件
     *
     * @param lv
     */
    protected void initListView(PullToRefreshListView lv) {
        // Start false and end true: only the pull-up loading layout gets these labels.
        lv.getLoadingLayoutProxy(false, true).setPullLabel("下拉更新");
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载数据中");
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多数据");
        lv.setMode(Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_order_returns_apply_search_bt:
                // A search waits for the running load, which reads selval and pageIndex.
                if (isRefreshing) {
                    break;
                }
                /*** 关闭软键盘 **/
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MyOrderReturnsApplyActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The trimmed text becomes the filter for this and every later page request,
                // pull-up pages included, until the next search; an empty box sets it back to its
                // initial empty value.
                selval = et_search.getText().toString().trim();
                /*** 以关键词重新读取数据 **/
                Load_Status = true;
                // The popup stays up until handler gets 1208, 1209 or 1000; each dismisses it.
                pu.OpenNewPopWindow(pw_load, v);
                refresh();
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull made while a load runs is ended at once. Otherwise the pulled end picks a reload
        // from page one or the next page.
        if (!isRefreshing) {
            isRefreshing = true;
            if (lv_apply.getCurrentMode() == Mode.PULL_FROM_START) {
                Load_Status = true;
                refresh();
            } else {
                Load_Status = false;
                loadMore();
            }
        } else {
            lv_apply.onRefreshComplete();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*** 列表项点击，打开详情查看 **/
        Intent intent = new Intent(this, MyOrderReturnsApplyDetailActivity.class);
        // The whole record goes into the intent as the info extra, so its type must be one an
        // Intent can carry.
        intent.putExtra("info", mAdapter.list.get(position - 1));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Page one again and pull-up enabled again, whatever a short last page had set.
        pageIndex = 1;
        lv_apply.setMode(Mode.BOTH);
        // The first load, a search and a reload refuse another load until they have finished.
        isRefreshing = true;
        new Thread(LoadData).start();
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // pageIndex was already advanced by LoadData after the last full page, so this fetches the
        // following one.
        new Thread(LoadData).start();
    }

    /**
     * 异步加载数据
     */
    Runnable LoadData = new Runnable() {

        @Override
        public void run() {
            try {
                if (!NetWorkHelper.isNetworkAvailable(MyOrderReturnsApplyActivity.this)) {
                    handler.sendEmptyMessage(1000);
                } else {
                    // With pageSize 10, 10 rows post 1208 and move pageIndex from 1 to 2; 4 rows
                    // post 1208 then 1210 and leave pageIndex; null or no rows post 1209.
                    list = md.getReturnsApply(pageIndex, pageSize, selval);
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
                Log.v("可退款列表", e.toString());
                // A failed fetch is handled like an empty page, so it also shows the no-data hint.
                handler.sendEmptyMessage(1209);
            }

        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1208:

                    /*** 重新绑定数据 **/
                    if (Load_Status) {
                        mAdapter.clear();
                    }
                    isRefreshing = false;
                    mAdapter.addSubList(list);
                    mAdapter.notifyDataSetChanged();
                    lv_apply.onRefreshComplete();
                    pu.DismissPopWindow(pw_load);
                    ll_loading.setVisibility(View.GONE);
                    ll_none.setVisibility(View.GONE);
                    break;
                case 1000://无网络
                    // No network keeps the current rows and leaves ll_none as it was; only the
                    // load state, popup and loading hint are reset.
                    isRefreshing = false;
                    lv_apply.onRefreshComplete();
                    pu.DismissPopWindow(pw_load);
                    ll_loading.setVisibility(View.GONE);
                    break;
                case 1209:
                    /*** 没数据，隐藏加载提示 **/
                    if (Load_Status) {
                        // A reload or a new search that finds nothing drops the earlier rows.
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    isRefreshing = false;
                    lv_apply.onRefreshComplete();
                    pu.DismissPopWindow(pw_load);
                    ll_loading.setVisibility(View.GONE);
                    // Unlike 1000, an empty or failed page shows the no-data hint, also after a
                    // pull-up that finds nothing more, while the earlier rows stay listed.
                    ll_none.setVisibility(View.VISIBLE);
                    break;
                case 1210:
                    /*** 获取的数据没超过10条，表示已经到最后一页，隐藏加载图标 **/
                    lv_apply.setMode(Mode.PULL_FROM_START);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
