/*
 * Edits an existing shipping address passed in under the extra "ReceivingAddress". The form is
 * prefilled from ra. On save it is validated the same way as the add screen, and the values are
 * written back into ra. UpdateLoadData then sends them on a worker thread, keyed by ra's pkid. The
 * handler, the click code and the runnable share ra. On success ra is returned under the same
 * extra key, which MyShipadrsEditActivity merges by pkid.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.util.CityDatas;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow.OnSelectListener;

import java.util.Map;

/**
 * 类描述：编辑收货地址
 * 
 */
public class MyShipadrsEditDoActivity extends CommonActivity implements
		OnClickListener {

	private WheelSelectPopupWindow popupWindow;
	private CityDatas cityDatas;

	private EditText et_sname, et_sphone, et_saddress;
	private TextView tv_area, tv_save;
	private LinearLayout ll_area;
	private String[] location;

	private ProductData pData;

	// 数据加载
	private String sprovince, scity, sdistrict, saddress, scontact_name,
			scontact_phone;
	/**
	 * Set once in onCreate, changed in place on each valid save, and returned whole on success.
	 */
	private ReceivingAddress ra;

	// 加载弹窗
	private PopupWindow pw_load;
	private PopupWindowUtil pu;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9000: // 修改成功

				// By now ra already holds the saved values, because onClick set them before
				// starting the thread.
				Intent return_intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("ReceivingAddress", ra);
				return_intent.putExtras(bundle);

				pu.DismissPopWindow(pw_load);
				setResult(RESULT_OK, return_intent);
				finish();
				break;
			// ra keeps the edited values here, but they are not returned because no result is set.
			// A retry reads the form again anyway.
			case 9001: // 修改失败
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "修改收货地址失败");
				break;
			case 1000: // 网络不可用
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_shipadrs_edit_do);

		// This is null when the extra is missing; initButton then leaves the form empty.
		ra = getIntent().getParcelableExtra("ReceivingAddress");

		pData = new ProductData(this);
		cityDatas = new CityDatas(this);
		pu = new PopupWindowUtil(this);

		// Built once; onClick opens it and every handler case closes it.
		pw_load = pu.loading();

		initButton();
	}

	/**
	 * 初始化按钮
	 */
	private void initButton() {
		et_sname = (EditText) findViewById(R.id.shopcart_shipadrs_edit_sname_et);
		et_sphone = (EditText) findViewById(R.id.shopcart_shipadrs_edit_sphone_et);
		tv_area = (TextView) findViewById(R.id.shopcart_shipadrs_edit_area_tv);
		et_saddress = (EditText) findViewById(R.id.shopcart_shipadrs_edit_saddress_et);
		tv_save = (TextView) findViewById(R.id.shopcart_shipadrs_edit_save_tv);
		ll_area = (LinearLayout) findViewById(R.id.shopcart_shipadrs_edit_area_ll);

		if (ra != null) {
			et_sname.setText(ra.getScontact_name());
			et_sphone.setText(ra.getScontact_phone());
			et_saddress.setText(ra.getSaddress());
			// Builds the same "-" form that the save step splits. For example, province P, city C
			// and an empty or null district give "P-C", which splits to two parts.
			if (!TextUtils.isEmpty(ra.getSdistrict())) {
				tv_area.setText(ra.getSprovince() + "-" + ra.getScity() + "-"
						+ ra.getSdistrict());
			} else {
				tv_area.setText(ra.getSprovince() + "-" + ra.getScity());
			}
		}

		tv_save.setOnClickListener(this);
		ll_area.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The keyboard is hidden before the bottom-anchored wheel popup appears.
		case R.id.shopcart_shipadrs_edit_area_ll:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			initWheelPopup(MyShipadrsEditDoActivity.this,
					cityDatas.getProvinces(), cityDatas.getCitys(),
					cityDatas.getAreas());
			break;
		case R.id.shopcart_shipadrs_edit_save_tv:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			// Read and trimmed each time save is tapped. The region fields are reset so a shorter
			// split cannot keep an earlier district.
			scontact_name = et_sname.getText().toString().trim();
			scontact_phone = et_sphone.getText().toString().trim();
			saddress = et_saddress.getText().toString().trim();
			sprovince = "";
			scity = "";
			sdistrict = "";
			location = tv_area.getText().toString().trim().split("-");
			// Same rule as adding: no empty field, the phone exactly 11 characters, and the region
			// text needing at least one "-".
			if (TextUtils.isEmpty(scontact_name)
					|| TextUtils.isEmpty(scontact_phone)
					|| location.length <= 1 || TextUtils.isEmpty(saddress)
					|| scontact_phone.length() != 11) {
				T.showShort(getApplicationContext(), "信息填写不完整");
			} else {
				if (location.length == 2) {
					sprovince = location[0];
					scity = location[1];
				} else if (location.length > 2) {
					sprovince = location[0];
					scity = location[1];
					sdistrict = location[2];
				}
				// ra is updated before the thread starts because UpdateLoadData reads only ra's
				// getters, not these fields. With a two-part region, the district is stored as "".
				ra.setScontact_name(scontact_name);
				ra.setScontact_phone(scontact_phone);
				ra.setSaddress(saddress);
				ra.setSprovince(sprovince);
				ra.setScity(scity);
				ra.setSdistrict(sdistrict);

				// The loading popup stays open until the handler gets 9000, 9001 or 1000.
				pu.OpenNewPopWindow(pw_load, v);
				// 开新线程处理数据
				new Thread(UpdateLoadData).start();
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
	private void initWheelPopup(MyShipadrsEditDoActivity activity,
			String[] provinces, Map<String, String[]> citys,
			Map<String, String[]> areas) {
		try {
			// Recreated on every tap of the area row. Exceptions are only logged.
			popupWindow = new WheelSelectPopupWindow(this, provinces, citys,
					areas);
			// 设置layout在PopupWindow中显示的位置
			popupWindow.showAtLocation(tv_area, Gravity.BOTTOM, 0, 0);

			popupWindow.setOnSelectListener(new OnSelectListener() {

				@Override
				public void doSelectResult(String result) {
					// The result goes into tv_area for the save step to split; only cancel
					// dismisses the popup.
					tv_area.setText(result);
					popupWindow.setTitleName(result);
				}

				@Override
				public void doCancel() {
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			Log.v("地区弹窗", e.toString());
		}
	}

	// 保存修改收货地址数据进程
	Runnable UpdateLoadData = new Runnable() {
		public void run() {
			try {
				if (NetWorkHelper
						.isNetworkAvailable(MyShipadrsEditDoActivity.this)) {
					// ra's pkid identifies which stored address the other values replace.
					boolean success = pData.UpdateAddressData(ra.getPkid(),
							ra.getSprovince(), ra.getScity(), ra.getSdistrict(),
							ra.getSaddress(), ra.getScontact_name(),
							ra.getScontact_phone());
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
				// An exception is reported as 9001 so the loading popup still closes.
				Log.v("修改收货地址信息", e.toString());
				handler.sendEmptyMessage(9001);
			}
		}
	};
}
