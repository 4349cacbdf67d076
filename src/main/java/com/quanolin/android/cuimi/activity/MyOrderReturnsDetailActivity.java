/*
 * Shows one return or exchange record. onCreate reads the "pkid" extra, binds the views and starts
 * LoadTask. The task fetches the record on a background thread through MyData, or leaves it null
 * when there is no network. It then publishes progress so onProgressUpdate fills the views on the
 * UI thread, and onPostExecute hides the loading layout. Up to three attached pictures are decoded
 * from GlobalParams.LOCAL_SAVE_PATH plus their names and collected into a path list; tapping a
 * picture opens ImagePagerActivity with that list.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyOrderReturnsDetailInfo;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换货详情
 */
public class MyOrderReturnsDetailActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Record key taken from the intent, passed unchanged to MyData.getReturnsDetail.
	 */
	private String pkid;
	private MyData md;

	/**
	 * Full local paths of the attached pictures whose names are non-empty, in pic1, pic2, pic3
	 * order; built in onProgressUpdate and handed to the image pager.
	 */
	private List<String> fileimage_list;

	/**
	 * Written by doInBackground on the worker thread and read by onProgressUpdate on the UI
	 * thread; null when the network check fails or the fetch returns nothing.
	 */
	private MyOrderReturnsDetailInfo detail;

	/**
	 * Loading layout, hidden in onPostExecute once the task ends, whatever the outcome.
	 */
	private LinearLayout ll_loading;
	private TextView tv_orderid;
	private TextView tv_dcreate_date;
	private TextView tv_cstatus;
	private ImageView iv_product_pic;
	private TextView tv_product_name;
	private TextView tv_nnumber;
	private TextView tv_stype;
	private TextView tv_sreason;
	private TextView tv_sprice;
	private TextView tv_remark;
	private ImageView iv_pic1;
	private ImageView iv_pic2;
	private ImageView iv_pic3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_my_order_returns_detail);

		pkid = getIntent().getStringExtra("pkid");

		md = new MyData(this);

		initButton();

		// initButton must run before the task starts, because onProgressUpdate writes into the
		// view fields it assigns.
		new LoadTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initButton() {
		ll_loading = (LinearLayout) findViewById(R.id.my_order_returns_detail_loading_ll);
		tv_orderid = (TextView) findViewById(R.id.my_order_returns_block_orderid_tv);
		tv_dcreate_date = (TextView) findViewById(R.id.my_order_returns_block_dcreate_date_tv);
		tv_cstatus = (TextView) findViewById(R.id.my_order_returns_block_cstatus_tv);
		iv_product_pic = (ImageView) findViewById(R.id.my_order_returns_block_product_pic_iv);
		tv_product_name = (TextView) findViewById(R.id.my_order_returns_block_product_name_tv);
		tv_nnumber = (TextView) findViewById(R.id.my_order_returns_block_nnumber_tv);
		tv_stype = (TextView) findViewById(R.id.my_order_returns_detail_stype_tv);
		tv_sreason = (TextView) findViewById(R.id.my_order_returns_detail_sreason_tv);
		tv_sprice = (TextView) findViewById(R.id.my_order_returns_detail_sprice_tv);
		tv_remark = (TextView) findViewById(R.id.my_order_returns_detail_remark_tv);
		iv_pic1 = (ImageView) findViewById(R.id.my_order_returns_detail_pic1_iv);
		iv_pic2 = (ImageView) findViewById(R.id.my_order_returns_detail_pic2_iv);
		iv_pic3 = (ImageView) findViewById(R.id.my_order_returns_detail_pic3_iv);

		// The three picture views are made visible in onProgressUpdate only when the matching
		// picture name is non-empty.
		iv_pic1.setOnClickListener(this);
		iv_pic2.setOnClickListener(this);
		iv_pic3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_order_returns_detail_pic1_iv:
				SetPhotoView(0);
				break;
			case R.id.my_order_returns_detail_pic2_iv:
				SetPhotoView(1);
				break;
			case R.id.my_order_returns_detail_pic3_iv:
				SetPhotoView(2);
				break;
			default:
				break;

		}

	}

	/**
	 * The cast holds because onProgressUpdate always builds fileimage_list as an ArrayList.
	 */
	private void SetPhotoView(int image_index) {
		Intent mintent = new Intent(this, ImagePagerActivity.class);
		mintent.putExtra("image_index", image_index);
		mintent.putStringArrayListExtra("image_urls", (ArrayList<String>) fileimage_list);
		startActivity(mintent);
	}

	/**
	 * 加载数据
	 */
	private class LoadTask extends AsyncTask<String, Object, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Without a network the fetch is skipped and detail is set to null.
			if (!NetWorkHelper.isNetworkAvailable(MyOrderReturnsDetailActivity.this)) {
				// 如果网络不可用检无网络访问
				detail = null;
				// Progress is published on both branches so onProgressUpdate always runs; with
				// detail null it leaves the views untouched.
				publishProgress(1);
			} else {
				detail = md.getReturnsDetail(pkid);
				publishProgress(1);
			}
			// The returned 0 is only passed on to super in onPostExecute.
			return 0;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// The value is the Integer 1 from publishProgress, read back through its string form.
			Integer process = Integer.parseInt(values[0].toString());
			if (process == 1 && detail != null) {
				tv_orderid.setText(detail.getOrderid());
				tv_dcreate_date.setText("下单时间：" + detail.getDcreate_date());
				tv_cstatus.setText(detail.getCstatus());
				// BitmapFactory.decodeFile returns null for a missing or unreadable file, which
				// leaves the view without an image.
				iv_product_pic.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + detail.getSproduct_pic()));
				tv_product_name.setText(detail.getSproduct_name());
				tv_nnumber.setText("数量：" + detail.getNnumber());
				tv_stype.setText(detail.getStype());
				tv_sreason.setText(detail.getSreason());
				tv_sprice.setText("¥ " + detail.getSprice());
				tv_remark.setText(detail.getRemark());

				// A new list is made on each update, so repeated updates do not add the same paths
				// twice.
				fileimage_list = new ArrayList<String>();

				// Example: pic1 "a.jpg", pic2 empty, pic3 "c.jpg" gives a two-entry list and
				// leaves iv_pic2 unchanged.
				if (!TextUtils.isEmpty(detail.getPic1())) {
					iv_pic1.setVisibility(View.VISIBLE);
					iv_pic1.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + detail.getPic1()));
					fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH + detail.getPic1());
				}
				if (!TextUtils.isEmpty(detail.getPic2())) {
					iv_pic2.setVisibility(View.VISIBLE);
					iv_pic2.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + detail.getPic2()));
					fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH + detail.getPic2());
				}
				if (!TextUtils.isEmpty(detail.getPic3())) {
					iv_pic3.setVisibility(View.VISIBLE);
					iv_pic3.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + detail.getPic3()));
					fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH + detail.getPic3());
				}
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs after every fetch, including the no-network case, so the spinner never stays.
			ll_loading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
}
