/*
 * Builds the home screen from two sections: a grid filled from index data of type 1 and a list
 * filled from type 2. Two background threads fetch these in parallel through ProductData and post
 * codes to one handler, which refills the matching adapter on the UI thread. The shared loading
 * indicator is hidden by whichever message arrives first. Tapping a list row opens the swap detail
 * for its pkid, and the two text links open the category and exchange-hall screens.
 */
package com.quanolin.android.cuimi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeListActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.ProductSortActivity;
import com.quanolin.android.cuimi.adapter.ProductIndexBlockAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ProductIndexBlock;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.List;

/**
 * 首页：精美翡翠(stype 1)与精品易物(stype 2)，分类与易物大厅入口
 */
public class ProductFragment extends CommonFragment implements View.OnClickListener {

	private GridView gv_elegant;
	private ListView lv_exchange;
	private TextView tv_sort, tv_exchange_more;
	private ProductIndexBlockAdapter adapter_elegant, adapter_exchange;
	private ProductData pData;
	/**
	 * Assigned on worker threads and read by the handler only after the matching success code has
	 * been posted.
	 */
	private List<ProductIndexBlock> list_elegant, list_exchange;

	/**
	 * 1002:精美翡翠加载完成, 1003:精品易物加载完成, 1009:该栏目无数据, 1000:无网络
	 */
	Handler handler = new Handler() {
		// Both 1009 and 1000 only hide the indicator, so a section that fails keeps its current
		// contents, which start out empty.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				// Clear is called before add, so each load replaces the section's rows rather than
				// appending to them.
				adapter_elegant.clear();
				adapter_elegant.addSubList(list_elegant);
				adapter_elegant.notifyDataSetChanged();
				// The two sections share one indicator, so it is hidden on the first section to
				// finish even if the other is still loading.
				hideLoading();
				break;
			case 1003:
				adapter_exchange.clear();
				adapter_exchange.addSubList(list_exchange);
				adapter_exchange.notifyDataSetChanged();
				hideLoading();
				break;
			case 1009:
				hideLoading();
				break;
			case 1000:
				hideLoading();
				break;
			}
		}
	};

	Runnable loadElegant = new Runnable() {
		public void run() {
			// Each runnable checks the network on its own, so with no connection 1000 is posted
			// twice.
			if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
				handler.sendEmptyMessage(1000);
				return;
			}
			list_elegant = pData.getIndexMsg(1);
			// Only a null result counts as no data; an empty but non-null list still sends 1002
			// and empties the section.
			handler.sendEmptyMessage(list_elegant != null ? 1002 : 1009);
		}
	};

	Runnable loadExchange = new Runnable() {
		public void run() {
			if (!NetWorkHelper.isNetworkAvailable(getActivity())) {
				handler.sendEmptyMessage(1000);
				return;
			}
			list_exchange = pData.getIndexMsg(2);
			handler.sendEmptyMessage(list_exchange != null ? 1003 : 1009);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_product, container, false);
		// pData has to exist before the threads start, because both runnables call it.
		pData = new ProductData(getActivity());
		initLoading(v);
		initButton(v);
		showLoading();
		// The two loads run in parallel, and the order in which their messages arrive is not
		// fixed.
		new Thread(loadElegant).start();
		new Thread(loadExchange).start();
		return v;
	}

	private void initButton(View v) {
		tv_sort = (TextView) v.findViewById(R.id.product_index_sort_tv);
		tv_exchange_more = (TextView) v.findViewById(R.id.product_index_exchange_more_tv);
		gv_elegant = (GridView) v.findViewById(R.id.product_index_elegant_gv);
		lv_exchange = (ListView) v.findViewById(R.id.product_index_exchange_lv);
		// The second constructor argument matches the type number each section is loaded with: 1
		// for the grid, 2 for the list.
		adapter_elegant = new ProductIndexBlockAdapter(getActivity(), 1);
		adapter_exchange = new ProductIndexBlockAdapter(getActivity(), 2);
		gv_elegant.setAdapter(adapter_elegant);
		lv_exchange.setAdapter(adapter_exchange);
		// 精品易物的条目打开易物详情
		lv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductIndexBlock item = (ProductIndexBlock) adapter_exchange.getItem(position);
				Log.v("精品易物", item.getPkid());
				Intent intent = new Intent();
				intent.setClass(getActivity(), ExchangeSwapActivity.class);
				// Only the pkid travels in the Intent; no other field of the item is passed.
				intent.putExtra("pkid", item.getPkid());
				getActivity().startActivity(intent);
			}
		});
		tv_sort.setOnClickListener(this);
		tv_exchange_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_index_sort_tv:	//分类
			openNewActivity(ProductSortActivity.class);
			break;
		case R.id.product_index_exchange_more_tv:	//易物大厅
			openNewActivity(ExchangeListActivity.class);
			break;
		}
	}
}
