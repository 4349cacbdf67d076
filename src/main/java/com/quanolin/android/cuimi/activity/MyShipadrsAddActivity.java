/*
 * Lets the user enter a new shipping address and submits it without blocking the UI. A save tap
 * reads the form and checks it. It then copies the values into fields, opens the loading popup and
 * starts AddloadData on a new thread. That runnable reads those fields, calls pData.AddAddressData
 * and posts one result code to the handler. The region comes from the wheel popup's result string,
 * which the save step splits on "-" into province, city and an optional district.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.util.CityDatas;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow.OnSelectListener;

import java.util.Map;

/**
 * 类描述：新增收货地址
 * 
 */
public class MyShipadrsAddActivity extends CommonActivity implements
		OnClickListener {

	/**
	 * Rebuilt on every tap of the area row, so the cancel listener always dismisses the newest
	 * instance.
	 */
	private WheelSelectPopupWindow popupWindow;
	private CityDatas cityDatas;

	private EditText et_contactname, et_phone, et_address;
	private TextView tv_area, tv_save;
	private LinearLayout ll_area;
	/**
	 * Parts of tv_area's text split on "-". Two parts give province and city, three give a
	 * district as well, and any parts past the third are ignored.
	 */
	private String[] location;

	/**
	 * Used only from the worker thread in AddloadData.
	 */
	private ProductData pData;

	// 数据加载
	private String sprovince, scity, sdistrict, saddress, scontact_name,
			scontact_phone;

	// 加载弹窗
	private PopupWindow pw_load;
	private PopupWindowUtil pu;

	/**
	 * Runs on the main thread and receives the result posted by the worker thread; 9000, 9001 and
	 * 1000 (no network) all close the loading popup before anything else.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9000: // 添加成功
				pu.DismissPopWindow(pw_load);
				// The result carries no Intent, so the caller learns only that an address was
				// added, not its contents.
				setResult(RESULT_OK);
				finish();
				break;
			case 9001: // 添加失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "添加收货地址失败");
				break;
			case 1000: // 网络不可用
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			}

			// Codes other than the three above reach only this call.
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_shipadrs_add);

		pData = new ProductData(this);
		cityDatas = new CityDatas(this);
		pu = new PopupWindowUtil(this);

		// Built once and reused for every save: onClick opens it and the handler closes it.
		pw_load = pu.loading();

		initButton();
	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {
		// The edit texts get no listeners; their text is read directly when save is tapped.
		et_contactname = (EditText) findViewById(R.id.shopcart_shipadrs_add_contactname_et);
		et_phone = (EditText) findViewById(R.id.shopcart_shipadrs_add_phone_et);
		tv_area = (TextView) findViewById(R.id.shopcart_shipadrs_add_area_tv);
		et_address = (EditText) findViewById(R.id.shopcart_shipadrs_add_address_et);
		tv_save = (TextView) findViewById(R.id.shopcart_shipadrs_add_save_tv);
		ll_area = (LinearLayout) findViewById(R.id.shopcart_shipadrs_add_area_ll);

		// Only the save button and the area row react to taps.
		tv_save.setOnClickListener(this);
		ll_area.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The soft keyboard is hidden first because the wheel popup is shown at the bottom of the
		// window.
		case R.id.shopcart_shipadrs_add_area_ll:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			initWheelPopup(MyShipadrsAddActivity.this, cityDatas.getProvinces(),
					cityDatas.getCitys(), cityDatas.getAreas());
			break;
		case R.id.shopcart_shipadrs_add_save_tv:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// These fields are read later by AddloadData on the worker thread, so they must all be
			// set before the thread starts.
			scontact_name = et_contactname.getText().toString().trim();
			scontact_phone = et_phone.getText().toString().trim();
			saddress = et_address.getText().toString().trim();
			// The region fields are reset on each save so values from an earlier attempt do not
			// carry over when the new split has fewer parts.
			sprovince = "";
			scity = "";
			sdistrict = "";
			location = tv_area.getText().toString().trim().split("-");
			// Rejects the save if any field is empty or the phone is not exactly 11 characters
			// after trimming; only the length is checked, not the digits. A region text with no
			// "-", such as a bare "P", splits to length 1 and is also rejected.
			if (TextUtils.isEmpty(scontact_name)
					|| TextUtils.isEmpty(scontact_phone)
					|| location.length <= 1 || TextUtils.isEmpty(saddress)
					|| scontact_phone.length() != 11) {
				T.showShort(getApplicationContext(), "信息填写不完整");
			} else {
				// "P-C" gives province P, city C and district "". "P-C-D" sets all three.
				if (location.length == 2) {
					sprovince = location[0];
					scity = location[1];
				} else if (location.length > 2) {
					sprovince = location[0];
					scity = location[1];
					sdistrict = location[2];
				}

				// The loading popup stays open until the handler gets 9000, 9001 or 1000.
				pu.OpenNewPopWindow(pw_load, v);
				// 开新线程处理数据
				new Thread(AddloadData).start();
			}
			break;
		}
	}

	/**
	 * 
	 * 初始化滚动地区
	 * 
	 * @param activity
	 * @param provinces
	 * @param citys
	 * @param areas
	 */
	private void initWheelPopup(MyShipadrsAddActivity activity,
			String[] provinces, Map<String, String[]> citys,
			Map<String, String[]> areas) {
		// Any exception while building or showing the popup is only logged, and the area text
		// stays unchanged.
		try {
			popupWindow = new WheelSelectPopupWindow(this, provinces, citys,
					areas);
			// 设置layout在PopupWindow中显示的位置
			popupWindow.showAtLocation(tv_area, Gravity.BOTTOM, 0, 0);

			popupWindow.setOnSelectListener(new OnSelectListener() {

				@Override
				public void doSelectResult(String result) {
					// The chosen text is stored in tv_area, and the save step later splits it on
					// "-", so that separator is what the parsing relies on.
					tv_area.setText(result);
					popupWindow.setTitleName(result);
				}

				@Override
				public void doCancel() {
					// Only cancel dismisses the popup; choosing a result updates the text and the
					// title but leaves the popup open.
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			Log.v("地区弹窗", e.toString());
		}
	}

	// 加载数据进程
	Runnable AddloadData = new Runnable() {
		// Each path posts a message: 9000 or 9001 from the call's result, 1000 when there is no
		// network, and 9001 on any exception, so the loading popup is closed in every case.
		public void run() {
			try {
				if (NetWorkHelper
						.isNetworkAvailable(MyShipadrsAddActivity.this)) {
					boolean success = pData.AddAddressData(sprovince, scity,
							sdistrict, saddress, scontact_name, scontact_phone);
					if (success) {
						handler.sendEmptyMessage(9000);
					} else {
						handler.sendEmptyMessage(9001);
					}
				} else {
					// 网络不可用
					handler.sendEmptyMessage(1000);
				}
			} catch (Exception e) {
				Log.v("添加收货地址", e.toString());
				handler.sendEmptyMessage(9001);
			}
		}
	};
}
