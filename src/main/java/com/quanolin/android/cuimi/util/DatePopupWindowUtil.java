/*
 * Builds a full-screen PopupWindow date picker with year, month and day wheels, each backed by a
 * CommonDateAdapter that stores the chosen position. The constructor inflates and wires everything
 * through initButton. Each wheel's selection listener pushes the new position into its adapter,
 * and getYear, getMonth and getDay read from there. Cancel only dismisses the popup. The complete
 * button is passed to clickAction, which decides whether to call hidePw.
 */
package com.quanolin.android.cuimi.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.CommonDateAdapter;
import com.quanolin.android.cuimi.listener.CommonDataPwWindowListener;
import com.quanolin.android.cuimi.view.TosAdapterView;
import com.quanolin.android.cuimi.view.WheelViewCenter;
import com.quanolin.android.cuimi.view.WheelViewLeft;
import com.quanolin.android.cuimi.view.WheelViewRight;

public class DatePopupWindowUtil implements View.OnClickListener {

	private Activity activity;
	/**
	 * Anchor view for showAtLocation; the popup is centred over it.
	 */
	private View pv;
	private View v;
	private PopupWindow pw;
	/**
	 * This receives complete clicks only, and the popup is not dismissed for it.
	 */
	private CommonDataPwWindowListener clickAction;

	private TextView tv_title;
	private WheelViewLeft wv_year;
	private WheelViewCenter wv_month;
	private WheelViewRight wv_day;
	private TextView tv_complete, tv_cancel;

	/**
	 * The adapters, not the wheels, hold the selected values that the getters return.
	 */
	private CommonDateAdapter adapter_year, adapter_month, adapter_day;

	public DatePopupWindowUtil(Activity activity, View pv,
			CommonDataPwWindowListener clickAction) {
		this.activity = activity;
		this.pv = pv;
		this.clickAction = clickAction;

		initButton();
	}

	public void showPw() {
		pw.showAtLocation(pv, Gravity.CENTER, 0, 0);
	}

	public void hidePw() {
		if (pw.isShowing()) {
			pw.dismiss();
		}
	}

	public void setValue(String year, String month, String day) {
		if (pw.isShowing()) {
			pw.dismiss();
		}
	}

	public String getValue() {
		// The three adapter values are joined with hyphens, so x, y and z give "x-y-z". Any
		// zero-padding must already be in the adapter's strings.
		return "" + getYear() + "-" + getMonth() + "-" + getDay();
	}

	public String getYear() {
		return adapter_year.getSelectValue();
	}

	public String getMonth() {
		return adapter_month.getSelectValue();
	}

	public String getDay() {
		return adapter_day.getSelectValue();
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		tv_title.setText(text);
	}

	/**
	 * 初始化按钮和listener
	 */
	private void initButton() {
		// The popup is created here from the constructor, so showPw and hidePw work as soon as the
		// object exists.
		v = activity.getLayoutInflater().inflate(
				R.layout.common_popupwindow_date, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		tv_title = (TextView) v.findViewById(R.id.common_date_title_tv);
		wv_year = (WheelViewLeft) v.findViewById(R.id.common_date_year_wv);
		wv_month = (WheelViewCenter) v.findViewById(R.id.common_date_month_wv);
		wv_day = (WheelViewRight) v.findViewById(R.id.common_date_day_wv);
		tv_complete = (TextView) v.findViewById(R.id.common_pw_complete_btn);
		tv_cancel = (TextView) v.findViewById(R.id.common_pw_cancel_btn);

		// 设置数据（0：年，1：月，2：日）
		adapter_year = new CommonDateAdapter(activity, 0);
		adapter_month = new CommonDateAdapter(activity, 1);
		adapter_day = new CommonDateAdapter(activity, 2);

		// 设置view绑定
		wv_year.setAdapter(adapter_year);
		wv_month.setAdapter(adapter_month);
		wv_day.setAdapter(adapter_day);

		// 设置当前选中
		wv_year.setSelection(adapter_year.getSelectItem());
		wv_month.setSelection(adapter_month.getSelectItem());
		wv_day.setSelection(adapter_day.getSelectItem());

		setOnItemClick();

		tv_complete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * 设置队列改变阴影改变
	 */
	private void setOnItemClick() {
		// The three listeners differ only in their wheel and adapter. Without them, scrolling
		// would not change the adapter's selection, and getValue would keep returning the initial
		// date.
		wv_year.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				adapter_year.setSelectItem(position);
				// Refreshing makes the wheel rebind its items, so the newly selected row is drawn
				// differently.
				adapter_year.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		wv_month.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				adapter_month.setSelectItem(position);
				adapter_month.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		wv_day.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				adapter_day.setSelectItem(position);
				adapter_day.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes the popup without telling clickAction.
		case R.id.common_pw_cancel_btn:
			pw.dismiss();
			break;
		// Only tv_complete and tv_cancel are registered, so this branch handles the complete
		// button.
		default:
			clickAction.onPwBtnClick(v);
			break;
		}
	}

}
