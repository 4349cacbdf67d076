/*
 * Shows a two-pane category browser: top-level categories fill the left list, and the selected
 * category's subcategories fill the right grid. Tapping a subcategory opens ProductListActivity.
 * onCreate starts loadLeftThread, which fetches parent "0" off the main thread and reports through
 * handler. On success the handler selects the first category and starts loadRightThread, which
 * caches that category's children in map_right before the handler builds the grid from the cache.
 * current_right_key and left_current_value are written on the main thread and read by the worker
 * threads and the handler, so they always describe the latest pick.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductSortLeftAdapter;
import com.quanolin.android.cuimi.adapter.ProductSortRightAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.CommonPkidName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSortActivity extends CommonActivity implements View.OnClickListener {

	// 左侧分类列表
	private ListView lv_left;
	// 右侧子分类列表容器
	private GridView gv_right;
	private LinearLayout ll_left, ll_right;
	// 搜索按钮(直接进入分类商品的列表)
	private TextView tv_sort_right, tv_left_current, tv_right_current;
	// 左右边的适配器
	private ProductSortLeftAdapter adapter_left;
	private ProductSortRightAdapter adapter_right;
	// 数据
	private List<CommonPkidName> list_left = new ArrayList<CommonPkidName>();
	/**
	 * Subcategory cache keyed by parent pkid. A null answer is stored as an empty list, so that
	 * category is not asked for again. An exception leaves no entry, so the next selection of that
	 * category retries the fetch.
	 */
	private Map<String, List<CommonPkidName>> map_right = new HashMap<String, List<CommonPkidName>>();
	/**
	 * Name of the selected left category; it is sent as the list title whichever subcategory is
	 * tapped.
	 */
	private String left_current_value;
	private String current_right_key;// 选中左侧分类后的id

	private Gson gson = new Gson();
	private ProductData pData;
	/**
	 * Codes for Message.what, which the handler switches on.
	 */
	private final int LOAD_LEFT_SUCCESS = 1;
	private final int LOAD_LEFT_FAILD = 2;
	private final int LOAD_RIGHT_SUCCESS = 3;
	private final int LOAD_RIGHT_FAILD = 4;
	private final int SET_SELECT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_sort);
		initButton();
		pData = new ProductData(this);
		// pData must exist before the thread starts, because the first fetch uses it.
		new Thread(loadLeftThread).start();
	}

	private void initButton() {
		ll_left = (LinearLayout) findViewById(R.id.product_sort_left_ll);
		ll_right = (LinearLayout) findViewById(R.id.product_sort_right_ll);

		lv_left = (ListView) findViewById(R.id.product_sort_left_lv);
		gv_right = (GridView) findViewById(R.id.product_sort_right_gv);
		adapter_left = new ProductSortLeftAdapter(this);
		lv_left.setAdapter(adapter_left);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The highlight is only redrawn because notifyDataSetChanged follows.
				adapter_left.setSelectItem(position);
				adapter_left.notifyDataSetChanged();
				current_right_key = list_left.get(position).getPkid();
				left_current_value = list_left.get(position).getName();

				Log.v("提示", "" + list_left.get(position).getPkid());
				// A new thread is started even for a cached category; addRightClass then returns
				// at once and only the success message is sent.
				new Thread(loadRightThread).start();
			}
		});

		gv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ProductSortActivity.this,
						ProductListActivity.class);
				intent.putExtra("classTitle", left_current_value);
				// The position indexes the list the grid shows, which is still the previous
				// category's while a newly picked one loads.
				intent.putExtra("classPkid", ((CommonPkidName) adapter_right
						.getItem(position)).getPkid());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_sort_right_tv:
			openNewActivity(ProductListActivity.class);
			break;

		default:
			break;
		}
	}

	Runnable loadLeftThread = new Runnable() {

		public void run() {
			// The result goes back as a Message so that adapters are only touched in handleMessage
			// on the main thread.
			Message msg = new Message();
			try {
				// list_left is replaced here on the worker thread; the main thread reads it only
				// after this message arrives.
				list_left = pData.getSortList("0");
				// getSortList answers null on a failed request; no category is a failed load too.
				msg.what = list_left != null && list_left.size() > 0 ? LOAD_LEFT_SUCCESS : LOAD_LEFT_FAILD;
			} catch (Exception e) {
				msg.what = LOAD_LEFT_FAILD;
			}
			handler.sendMessage(msg);
		}
	};

	Runnable loadRightThread = new Runnable() {

		public void run() {
			Message msg = new Message();
			try {
				// Any exception from the fetch becomes LOAD_RIGHT_FAILD, which the handler
				// ignores, so the grid keeps its previous contents.
				addRightClass(current_right_key);
				msg.what = LOAD_RIGHT_SUCCESS;
			} catch (Exception e) {
				msg.what = LOAD_RIGHT_FAILD;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created during construction on the main thread, so this Handler runs handleMessage on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LEFT_SUCCESS:
				adapter_left.addSubList(list_left);
				adapter_left.notifyDataSetChanged();
				// The first category is chosen by default; the success check guarantees index 0
				// exists.
				int position = 0;
				current_right_key = list_left.get(position).getPkid();
				left_current_value = list_left.get(position).getName();
				new Thread(loadRightThread).start();
				break;
			case LOAD_LEFT_FAILD:
				break;
			case LOAD_RIGHT_SUCCESS:
				// The key is read when the message arrives, so the grid shows whichever category
				// was selected last, once its list is loaded; its own load sends this again.
				if (map_right.containsKey(current_right_key)) {
					adapter_right = new ProductSortRightAdapter(
							ProductSortActivity.this, map_right
									.get(current_right_key));
					gv_right.setAdapter(adapter_right);
				}
				break;
			case LOAD_RIGHT_FAILD:
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread and fetches only on a cache miss.
	 */
	private void addRightClass(String pkid) {
		if (!map_right.containsKey(pkid)) {
			List<CommonPkidName> subList = pData.getSortList(pkid);
			if (subList == null)
				subList = new ArrayList<CommonPkidName>();
			map_right.put(pkid, subList);
		}
	}
}
