/*
 * Shows the user's exchanges in two tabs, chosen by isSwaping: plain exchanges (ExchangeListInfo)
 * with a select-all and delete bar, and in-progress exchanges (ExchangeListingInfo) without it.
 * Each load runs loadData on a new thread, which fetches page pageIndex of pageSize rows through
 * ChangeData and posts the result to the main-thread handler. The handler appends the rows,
 * advances pageIndex after a full page or turns off load-more after a short one. Tab switches, a
 * publish result and a successful delete all go through refresh(), which clears the list and
 * restarts from page 1. Deleting runs deleteData on its own thread after the confirm popup, and on
 * success the list reloads.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.MyExchangeAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;
import com.quanolin.android.cuimi.util.ConfirmPopupWindowUtil;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 我的交换界面
 */
public class MyExchangeActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Read by loadData on the worker thread to pick the request, and by the handler to pick the
     * cast, so both must agree for the latest load.
     */
    private boolean isSwaping = false;

    private ImageView iv_add;
    private TextView tv_swap, tv_swaping;
    private LinearLayout ll_bot;
    private CheckBox cb_bot;
    private Button btn_bot;

    private PullToRefreshListView lv;
    private MyExchangeAdapter adapter;

    private ChangeData cData;

    private ConfirmPopupWindowUtil pw_confirm;

    //分页参数
    private int pageIndex = 1, pageSize = 20;
    //是否正在刷新
    private boolean isRefreshing = false;
    // The latest load's thread. The results of a load that a tab switch, a delete or a publish replaced are dropped.
    private Thread loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_enjoys_swapbe);
        initLoading();
        // The loading view stays up until a handler message for this load hides it.
        showLoading();
        initButton();
        // setSwapStatus always ends in refresh(), so this call also starts the first load of the
        // plain-exchange tab.
        setSwapStatus(isSwaping);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1007 is the request code onClick uses for ExchangePublishActivity, so a
                // successful publish reloads the current tab from page 1.
                case 1007:
                    //新发布了交换信息，刷新数据
                    refresh();
                    break;

                default:
                    break;
            }
        }
    }

    private void initButton() {
        cData = new ChangeData(this);
        iv_add = (ImageView) findViewById(R.id.my_enjoys_add_iv);
        tv_swap = (TextView) findViewById(R.id.my_enjoys_swapbe);
        tv_swaping = (TextView) findViewById(R.id.my_enjoys_swaping);

        iv_add.setOnClickListener(this);
        tv_swap.setOnClickListener(this);
        tv_swaping.setOnClickListener(this);

        ll_bot = (LinearLayout) findViewById(R.id.my_enjoy_botbtn_ll);
        cb_bot = (CheckBox) findViewById(R.id.my_enjoy_botbtn_cb);
        btn_bot = (Button) findViewById(R.id.my_enjoy_botbtn_btn);
        btn_bot.setOnClickListener(this);

        // Select-all marks every adapter row, and deleteData later reads those marks through
        // getSwapList.
        cb_bot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAll(isChecked);
                adapter.notifyDataSetChanged();
            }
        });

        lv = (PullToRefreshListView) findViewById(R.id.my_exchange_list_lv);
        adapter = new MyExchangeAdapter(this);
        lv.setAdapter(adapter);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isRefreshing is also set by refresh(), so a pull made while any load is running
                // is released at once instead of starting a second thread.
                if (!isRefreshing) {
                    isRefreshing = true;
                    if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        //刷新
                        refresh();
                    } else if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        //加载更多
                        loadMore();
                    }
                } else {
                    //正在刷新。释放
                    lv.onRefreshComplete();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one to get the adapter index (position 1
                // gives item 0), and the cast must match the row type of the current tab.
                if (isSwaping) {
                    //进入在交换信息详情
                    ExchangeListingInfo item = (ExchangeListingInfo) adapter.getItem(position - 1);

                    Intent intent = new Intent();
                    intent.setClass(MyExchangeActivity.this, ExchangeSwapingActivity.class);

                    // Fixed values fill the extras with no row data; the exchange id and both
                    // product and owner ids come from the clicked row.
                    intent.putExtra("cmessage_code", "交换列表");
                    intent.putExtra("cmessage_name", "");
                    intent.putExtra("ctype", "我");
                    intent.putExtra("dlast_date", "");
                    intent.putExtra("isclick", "");
                    intent.putExtra("isread", "");
                    Log.v("ext2", item.getSext1());
                    intent.putExtra("isstype", item.getSext1());
                    intent.putExtra("jiaohuan_id", item.getPkid());

                    intent.putExtra("send_pid", item.getNproduct_id1());
                    intent.putExtra("send_uid", item.getNowner_id1());
                    intent.putExtra("receive_pid", item.getNproduct_id2());
                    intent.putExtra("receive_uid", item.getNowner_id2());
                    intent.putExtra("noreadcount", "0");
                    intent.putExtra("pkid", item.getPkid());
                    intent.putExtra("nick_name", "");

                    startActivity(intent);
                } else {
                    //进入交换详情
                    ExchangeListInfo item = (ExchangeListInfo) adapter.getItem(position - 1);
                    // Only the exchange's pkid is handed to the detail screen.
                    openDetail(item.getPkid(), ExchangeSwapActivity.class);
                }
            }
        });

        // Only the confirm button acts: it shows loading, hides the popup and starts deleteData
        // off the main thread.
        pw_confirm = new ConfirmPopupWindowUtil(MyExchangeActivity.this, lv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.common_pw_complete_btn:
                        showLoading();
                        pw_confirm.hide();
                        new Thread(deleteData).start();
                        break;
                }
            }
        }, 1);
        pw_confirm.setTitle("删除确认");
        pw_confirm.setContent("请确认是否删除已选数据？");
    }

    /**
     * 打开详情窗口
     */
    private void openDetail(String pkid, Class claz) {
        Intent intent = new Intent();
        intent.setClass(MyExchangeActivity.this, claz);
        intent.putExtra("pkid", pkid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_enjoys_add_iv:
                Intent intent = new Intent();
                intent.setClass(MyExchangeActivity.this, ExchangePublishActivity.class);
                // The request code 1007 is what onActivityResult matches to reload after
                // publishing.
                startActivityForResult(intent, 1007);
                break;

            case R.id.my_enjoys_swapbe:
                setSwapStatus(false);
                break;

            case R.id.my_enjoys_swaping:
                setSwapStatus(true);
                break;

            case R.id.my_enjoy_botbtn_btn:
                //显示删除确认界面
                pw_confirm.show();
                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field and is copied into it first. Both branches restyle the two
     * tab labels, toggle the bottom bar and the adapter's mode, then reload from page 1, even when
     * the tab did not change.
     */
    private void setSwapStatus(boolean isSwaping) {
        this.isSwaping = isSwaping;
        if (isSwaping) {
            ll_bot.setVisibility(View.GONE);

            tv_swap.setBackgroundColor(Color.TRANSPARENT);
            tv_swaping.setBackgroundResource(R.drawable.common_tone_top_menu_right);

            tv_swap.setTextColor(getResources().getColor(R.color.common_tone));
            tv_swaping.setTextColor(Color.WHITE);

            adapter.setSwaping(true);

            refresh();
        } else {
            ll_bot.setVisibility(View.VISIBLE);

            tv_swap.setBackgroundResource(R.drawable.common_tone_top_menu_left);
            tv_swaping.setBackgroundColor(Color.TRANSPARENT);

            tv_swaping.setTextColor(getResources().getColor(R.color.common_tone));
            tv_swap.setTextColor(Color.WHITE);

            adapter.setSwaping(false);

            refresh();
        }
    }

    private void refresh() {
        // Restores load-more, which handler case 1100 turns off after a short page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        // Clearing before the new thread starts keeps rows of the previous tab out of the new
        // list; the list stays empty until 14030 arrives.
        adapter.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        // Set here too so that loads started by a tab switch, publish or delete also block pulls.
        isRefreshing = true;

        (loader = new Thread(loadData)).start();
    }

    /**
     * Fetches pageIndex as the handler left it; it was only advanced after a full page.
     */
    private void loadMore() {
        (loader = new Thread(loadData)).start();
    }

    /**
     * Created while the activity's fields initialize on the main thread, so every case here runs
     * on that thread and may touch views and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This case does not check the loader id, so a no-network reply from any thread
                // ends the current refresh state.
                case 1000:
                    //无网络
                    hideLoading();
                    isRefreshing = false;
                    lv.onRefreshComplete();
                    break;

                case 1100:
                    //禁止加载更多
                    lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;

                // arg1 holds the sender's thread id cast to int. A reply from an older thread
                // changes nothing, leaving loading and isRefreshing for the newer load to clear.
                case 14030:
                    //数据加载成功
                    if (msg.arg1 != loader.getId()) {
                        break;
                    }
                    hideLoading();
                    isRefreshing = false;
                    Log.v("状态", adapter.isSwaping() + "");
                    Log.v("tishi", adapter.getCount() + "");
                    List<?> list = (List<?>) msg.obj;
                    if (isSwaping) {
                        adapter.addSubList2((List<ExchangeListingInfo>) list);
                    } else {
                        adapter.addSubList1((List<ExchangeListInfo>) list);
                    }
                    // With pageSize 20, a page of 20 moves pageIndex from 1 to 2 for the next
                    // pull; a page of 7 queues 1100 so only pull-down refresh stays available.
                    if (list.size() < pageSize) {
                        handler.sendEmptyMessage(1100);
                    } else {
                        pageIndex++;
                    }
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    break;

                case 14031:
                    //交换数据获取失败
                    if (msg.arg1 != loader.getId()) {
                        break;
                    }
                    // Failure leaves pageIndex unchanged, so the next pull retries the same page.
                    hideLoading();
                    isRefreshing = false;
                    lv.onRefreshComplete();
                    break;

                case 14032:
                    //删除成功
                    lv.setSelected(false);
                    // The loading view shown for the delete stays up until the reload's 14030 or
                    // 14031 hides it.
                    refresh();
                    break;

                case 14033:
                    //交换删除失败
                    hideLoading();
                    Toast.makeText(MyExchangeActivity.this, "删除交换失败！", Toast.LENGTH_SHORT).show();
                    break;

                case 14034:
                    // Sent when deleteData finds no selected row; no request is made.
                    hideLoading();
                    Toast.makeText(MyExchangeActivity.this, "请至少选择一项进行删除！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Runnable loadData = new Runnable() {

        @Override
        public void run() {
            // Cast to int to fit Message.arg1; the handler compares it with loader to drop replies
            // from replaced loads.
            int loaderId = (int) Thread.currentThread().getId();
            try {
                // pageIndex and isSwaping are read when the thread runs, not when it was started.
                if (!NetWorkHelper.isNetworkAvailable(MyExchangeActivity.this)) {
                    handler.sendEmptyMessage(1000);
                    return;
                }

                if (isSwaping) {
                    //正在交换
                    List<ExchangeListingInfo> list = cData.getMyExchanging(pageIndex, pageSize);
                    if (list == null || list.size() < 0) {
                        handler.sendMessage(handler.obtainMessage(14031, loaderId, 0));
                    } else {
                        //获取数据成功
                        Log.v("正在交换中条数", list.size() + "");
                        // The rows reach the adapter in the handler (14030), on the main thread,
                        // just before notifyDataSetChanged.
                        handler.sendMessage(handler.obtainMessage(14030, loaderId, 0, list));
                    }
                } else {
                    //交换
                    List<ExchangeListInfo> list = cData.getMyExchange(pageIndex, pageSize);
                    if (list == null || list.size() < 0) {
                        handler.sendMessage(handler.obtainMessage(14031, loaderId, 0));
                    } else {
                        handler.sendMessage(handler.obtainMessage(14030, loaderId, 0, list));
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the request, is reported as a failure of
                // this loader.
                handler.sendMessage(handler.obtainMessage(14031, loaderId, 0));
            }

        }
    };

    private Runnable deleteData = new Runnable() {
        @Override
        public void run() {
            try {

                // Reads the adapter's plain-exchange rows and their selection marks from this
                // worker thread.
                List<ExchangeListInfo> list = adapter.getSwapList();
                StringBuilder sb = new StringBuilder();

                // Selected pkids are joined with a trailing comma, e.g. 12 and 15 give "12,15,",
                // and the substring below trims it to "12,15".
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        sb.append(list.get(i).getPkid() + ",");
                    }
                }

                // An empty builder means nothing was selected.
                if (sb.length() < 1) {
                    handler.sendEmptyMessage(14034);
                    return;
                }

                boolean deleted = cData.deleteExProduct(sb.substring(0, sb.length() - 1));
                // A true result leads to 14032 and a reload; false or an exception leads to 14033
                // and a toast.
                handler.sendEmptyMessage(deleted ? 14032 : 14033);
            } catch (Exception e) {
                handler.sendEmptyMessage(14033);
            }
        }
    };

}
