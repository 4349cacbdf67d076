/*
 * Shows the signed-in user's profile fields (nickname, real name, birthday, sex, living area),
 * prefilled from GlobalParams, and lets each one be edited through a popup. Tapping a row or its
 * text field opens that field's popup. The popup's complete button copies the edited value back
 * into the page field, and isShowWhat tells it which field that is. Sex choices write back at
 * once, and the area wheel popup writes its own result. Submit runs updataUser on a worker thread;
 * its result reaches handler as 13000 or 13001, and on success handler copies the field texts into
 * GlobalParams.
 */
package com.quanolin.android.cuimi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.SpinnerAdapter;
import com.quanolin.android.cuimi.db.CityDao;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.PositionListItem;
import com.quanolin.android.cuimi.util.CityDatas;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.ypx_wheelchoosepop.WheelSelectPopupWindow;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MyPerinfoActivity extends CommonActivity implements
		OnClickListener {

	/**
	 * Page rows, each opening a popup; ll_setsex_man and ll_setsex_woman belong to the sex popup
	 * and are looked up again each time it opens.
	 */
	private LinearLayout ll_nickname, ll_realname, ll_brithday, ll_sex, ll_setsex_man, ll_setsex_woman, ll_area;
	private EditText et_nickname, et_realname, et_brithday, et_sex, et_area;
	/**
	 * Edit fields inside the name popups, reassigned on every inflate and read by the complete
	 * branch of onClick.
	 */
	private EditText et_setnickname, et_setrealname;
	private TextView tv_setsex_man, tv_setsex_woman;
	private ImageView iv_setsex_man, iv_setsex_woman;
	private Button btn_Submit;
	private Button btn_yes, btn_cancel;
	/**
	 * Which popup is open: 1 nickname, 2 real name, 3 sex, 4 birthday, 5 residence; each show
	 * method sets it, and the complete branch reads it.
	 */
	private int isShowWhat;
	/**
	 * The one current popup; every show method replaces it, and complete, cancel and the sex
	 * choices dismiss it.
	 */
	private PopupWindow pw;
	private MyData mData;
	private DatePicker dp_brithday;
	private Spinner spi_province, spi_city, spi_area;
	private CityDao cDao;
	//定义用户变量
	private String province = "";
	private String city = "";
	private String area = "";

	/**
	 * Codes of the spinner selections; they stay null until a spinner listener runs, and the wheel
	 * popup never sets them.
	 */
	private String provinceId = null;
	private String cityId = null;
	private String districtId = null;
	private PopupWindowUtil pu;

	/**
	 * The date the birthday popup's picker shows: set when the popup opens and by the picker's
	 * listener; complete copies it into the birthday field.
	 */
	private String brithday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_perinfo);
		// Must exist before the area row is tapped, because onClick reads its province, city and
		// area tables.
		cityDatas = new CityDatas(this);
		mData = new MyData(this);
		cDao = new CityDao(this);
		pu = new PopupWindowUtil(this);
		// Runs after setContentView, since findViewById needs the inflated layout.
		inButton();
	}
	
	/**
	 * 初始化控件和注册事件
	 */
	private void inButton() {
		ll_nickname = (LinearLayout) findViewById(R.id.my_perinfo_nickname_ll);
		ll_nickname.setOnClickListener(this);
		ll_realname = (LinearLayout) findViewById(R.id.my_perinfo_realname_ll);
		ll_realname.setOnClickListener(this);
		ll_brithday = (LinearLayout) findViewById(R.id.my_perinfo_brithday_ll);
		ll_brithday.setOnClickListener(this);
		ll_sex = (LinearLayout) findViewById(R.id.my_perinfo_sex_ll);
		ll_sex.setOnClickListener(this);
		ll_area = (LinearLayout) findViewById(R.id.my_perinfo_area_ll);
		ll_area.setOnClickListener(this);

		btn_Submit = (Button) findViewById(R.id.my_perinfo_submit_btn);
		btn_Submit.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.my_perinfo_nickname_et);
		et_nickname.setOnClickListener(this);
		et_realname = (EditText) findViewById(R.id.my_perinfo_realname_et);
		et_realname.setOnClickListener(this);
		et_brithday = (EditText) findViewById(R.id.my_perinfo_brithday_et);
		et_brithday.setOnClickListener(this);
		et_sex = (EditText) findViewById(R.id.my_perinfo_sex_et);
		et_sex.setOnClickListener(this);
		et_area = (EditText) findViewById(R.id.my_perinfo_area_et);
		et_area.setOnClickListener(this);
		//给输入框设置用户已有的基本资料
		et_nickname.setText(GlobalParams.NICK_NAME);
		et_realname.setText(GlobalParams.REAL_NAME);
		et_brithday.setText(GlobalParams.BRITHDAY);
		et_sex.setText(GlobalParams.SEX);
		et_area.setText(GlobalParams.LIVE);

	}

	@Override
	public void onClick(View v) {
		// The row and its text field map to the same action, so tapping either one opens the
		// popup.
		switch (v.getId()) {
		case R.id.my_perinfo_nickname_ll:
		case R.id.my_perinfo_nickname_et:
			showNickname();
			break;
		case R.id.my_perinfo_realname_ll:
		case R.id.my_perinfo_realname_et:
			showRealname();
			break;
		case R.id.my_perinfo_brithday_ll:
		case R.id.my_perinfo_brithday_et:
			showBrithday();
			break;
		case R.id.my_perinfo_sex_ll:
		case R.id.my_perinfo_sex_et:
			showSex();
			break;
		case R.id.my_perinfo_area_ll:
		case R.id.my_perinfo_area_et:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus()
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			initWheelPopup(this,cityDatas.getProvinces(),cityDatas.getCitys(),cityDatas.getAreas());
			break;
		case R.id.my_perinfo_submit_btn:
			// The network update runs off the main thread; its outcome comes back through handler.
			new Thread(updataUser).start();
			break;
		// Complete button shared by the nickname, real-name, birthday and residence popups;
		// isShowWhat chooses which page field receives the value.
		case R.id.common_pw_complete_btn:
			switch (isShowWhat) {
			case 1:
				et_nickname.setText(et_setnickname.getText().toString());
				break;
			case 2:
				et_realname.setText(et_setrealname.getText().toString());
				break;
			// Sex has no complete button wired up; its rows set the field directly.
			case 3:
				break;
			case 4:
				et_brithday.setText(brithday);
				break;
			case 5:
				// Names joined with two spaces, e.g. province A, city B, area C give "A  B  C".
				et_area.setText(province+"  "+city+"  "+area);
				break;
			default:
				break;
			}
			// Dismissed only after copying, because the values are read from views inside the
			// popup.
			pw.dismiss();
			
			break;
		case R.id.common_pw_cancel_btn:
			pw.dismiss();
			break;
		// Choosing a sex applies at once and closes the popup without a complete step.
		case R.id.my_perinfo_popup_sex_man_ll:
			selectMan();
			et_sex.setText("男");
			pw.dismiss();
			break;
		case R.id.my_perinfo_popup_sex_woman_ll:
			selectWoman();
			et_sex.setText("女");
			pw.dismiss();
			break;
		}
	}

	/**
	 * 显示用户昵称
	 */
	private void showNickname() {
		isShowWhat = 1;
		View v = LayoutInflater.from(this).inflate(
				R.layout.my_perinfo_popup_name, null);
		// MATCH_PARENT for both sides; focusable is needed so the popup's EditText can take
		// typed input.
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		// ll_nickname only provides the window to attach to; with CENTER gravity and MATCH_PARENT
		// size, the popup covers the screen.
		pw.showAtLocation(ll_nickname, Gravity.CENTER, 0, 0);
		et_setnickname = (EditText) v
				.findViewById(R.id.my_perinfo_popup_nickname_et);
		btn_yes = (Button) v.findViewById(R.id.common_pw_complete_btn);
		btn_cancel = (Button) v.findViewById(R.id.common_pw_cancel_btn);
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 显示真实姓名
	 */
	private void showRealname() {
		isShowWhat = 2;
		View v = LayoutInflater.from(this).inflate(
				R.layout.my_perinfo_popup_realname, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(ll_nickname, Gravity.CENTER, 0, 0);
		et_setrealname = (EditText) v
				.findViewById(R.id.my_perinfo_popup_realname_et);
		btn_yes = (Button) v.findViewById(R.id.common_pw_complete_btn);
		btn_cancel = (Button) v.findViewById(R.id.common_pw_cancel_btn);
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 显示用户性别
	 */
	private void showSex() {
		isShowWhat = 3;
		View v = LayoutInflater.from(this).inflate(
				R.layout.my_perinfo_popup_sex, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(ll_nickname, Gravity.CENTER, 0, 0);
		ll_setsex_man = (LinearLayout) v
				.findViewById(R.id.my_perinfo_popup_sex_man_ll);
		ll_setsex_man.setOnClickListener(this);
		ll_setsex_woman = (LinearLayout) v
				.findViewById(R.id.my_perinfo_popup_sex_woman_ll);
		ll_setsex_woman.setOnClickListener(this);
		tv_setsex_man = (TextView) v
				.findViewById(R.id.my_perinfo_popup_sex_man_tv);
		tv_setsex_woman = (TextView) v
				.findViewById(R.id.my_perinfo_popup_sex_woman_tv);
		iv_setsex_man = (ImageView) v
				.findViewById(R.id.my_perinfo_popup_sex_man_iv);
		iv_setsex_woman = (ImageView) v
				.findViewById(R.id.my_perinfo_popup_sex_woman_iv);
		// Highlights the current value; if the field holds neither text, no select call runs and
		// the popup keeps its layout's look.
		if (et_sex.getText().toString().equals("男")) {
			selectMan();
		}
		if (et_sex.getText().toString().equals("女")) {
			selectWoman();
		}
	}

	/**
	 * 显示用户生日
	 */
	private void showBrithday() {
		isShowWhat = 4;
		View v = LayoutInflater.from(this).inflate(
				R.layout.my_perinfo_popup_age, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(ll_nickname, Gravity.CENTER, 0, 0);
		// The picker starts at today's date, not the stored birthday, so pressing complete without
		// changing it writes today's date.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dp_brithday = (DatePicker) v.findViewById(R.id.my_perinfo_popup_datePicker);
		// Calendar months are 0-based, so month index 2 and day 5 give "<year>-3-5", with no zero
		// padding.
		brithday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		dp_brithday.init(year, monthOfYear, dayOfMonth,new OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						brithday = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
					}
				});
		btn_yes = (Button) v.findViewById(R.id.common_pw_complete_btn);
		btn_cancel = (Button) v.findViewById(R.id.common_pw_cancel_btn);
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 显示用户居住地
	 */
	private void showResidence() {
		isShowWhat = 5;
		View v = LayoutInflater.from(this).inflate(
				R.layout.my_perinfo_popup_address1, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.showAtLocation(ll_nickname, Gravity.CENTER, 0, 0);
		spi_province = (Spinner) v.findViewById(R.id.my_perinfo_popup_province_sp);
		spi_province.setOnItemSelectedListener(new ProvinceOnSelectedListener());

		spi_city = (Spinner) v.findViewById(R.id.my_perinfo_popup_city_sp);
		spi_city.setOnItemSelectedListener(new CityOnSelectedListener());

		spi_area = (Spinner) v.findViewById(R.id.my_perinfo_popup_area_sp);
		spi_area.setOnItemSelectedListener(new DistrictOnSelectedListener());
		setProvince();
		btn_yes = (Button) v.findViewById(R.id.common_pw_complete_btn);
		btn_cancel = (Button) v.findViewById(R.id.common_pw_cancel_btn);
		btn_yes.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 选择男
	 */
	private void selectMan() {
		// Shows the man row's color and image and hides the woman's; showSex must have looked up
		// these views first.
		tv_setsex_man.setTextColor(getResources()
				.getColor(R.color.common_tone));
		tv_setsex_woman.setTextColor(getResources().getColor(R.color.product_body_fineswap_block_info));
		iv_setsex_man.setVisibility(View.VISIBLE);
		iv_setsex_woman.setVisibility(View.GONE);
	}

	/**
	 * 选择女
	 */
	private void selectWoman() {
		tv_setsex_woman.setTextColor(getResources().getColor(R.color.common_tone));
		tv_setsex_man.setTextColor(getResources().getColor(R.color.product_body_fineswap_block_info));
		iv_setsex_woman.setVisibility(View.VISIBLE);
		iv_setsex_man.setVisibility(View.GONE);
	}

	/**
	 * 设置省份
	 */
	private void setProvince() {
		// Province list from the local city database, wrapped for the province spinner.
		List<PositionListItem> plist = cDao.getProvince();
		SpinnerAdapter adapter = new SpinnerAdapter(this, plist);
		spi_province.setAdapter(adapter);
	}

	/**
	 * Refills the city spinner with the entries CityDao returns for the given province code.
	 */
	private void setCity(String city) {
		List<PositionListItem> clist = cDao.getCity(city);
		SpinnerAdapter cityAdapter = new SpinnerAdapter(this, clist);
		spi_city.setAdapter(cityAdapter);
	}

	/**
	 * 设置区域
	 */
	private void setArea(String area) {
		List<PositionListItem> alist = cDao.getArea(area);
		SpinnerAdapter areaAdapter = new SpinnerAdapter(this, alist);
		spi_area.setAdapter(areaAdapter);
	}

	/**
	 * 地区下拉菜单中onItemSelected事件处理器类
	 */
	class ProvinceOnSelectedListener implements OnItemSelectedListener {

		// 表示选项选中
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the name for display and the code for lookups, then refills both lower
			// spinners with this province's code.
			province = ((PositionListItem) (parent
					.getItemAtPosition(position))).getName(); // 选中列表项的值 (即省份的名称)
			provinceId= ((PositionListItem) (parent
					.getItemAtPosition(position))).getPcode();
			
			String pcode = ((PositionListItem) (parent
					.getItemAtPosition(position))).getPcode(); // 选中列表项的值
			setCity(pcode);
			setArea(pcode);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	class CityOnSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The city code drives setArea, so the district list follows the chosen city.
			city = ((PositionListItem) (parent.getItemAtPosition(position)))
					.getName();
			cityId=((PositionListItem) (parent.getItemAtPosition(position)))
					.getPcode();
			String pcode = ((PositionListItem) (parent
					.getItemAtPosition(position))).getPcode(); // 选中列表项所在的值
			setArea(pcode);
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	class DistrictOnSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Last level of the cascade, so it only records the name and code.
			area = ((PositionListItem) (parent.getItemAtPosition(position)))
					.getName();
			districtId=((PositionListItem) (parent.getItemAtPosition(position)))
					.getPcode();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * Created on the main thread, so its messages run where the views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Success: shows an alert and copies every page field into GlobalParams, so they
				// become the new prefill values.
				case 13000:
					PopupWindow pw_alert = pu.alter("修改成功");
					GlobalParams.NICK_NAME = et_nickname.getText().toString();
					GlobalParams.REAL_NAME = et_realname.getText().toString();
					GlobalParams.BRITHDAY = et_brithday.getText().toString();
					GlobalParams.SEX = et_sex.getText().toString();
					GlobalParams.LIVE = et_area.getText().toString();
					pw_alert.showAsDropDown(ll_nickname);
					break;
				// Failure shows an alert and leaves GlobalParams as it was.
				case 13001:
					PopupWindow pw_alert2 = pu.alter("修改失败");
					pw_alert2.showAsDropDown(ll_nickname);
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		}

	};

	/**
	 * Posts 13000 when updateUser returns true and 13001 when it returns false; an exception posts
	 * nothing.
	 */
	Runnable updataUser = new Runnable() {

		@Override
		public void run() {
			String nickname = et_nickname.getText().toString();
			String realname = et_realname.getText().toString();
			String sex = et_sex.getText().toString();
			try {
				// Country is fixed and not taken from the area field.
				String country = "中国";
				// Birthday is the one the text box shows, as the success case stores it; the area name
				// and ids are not passed.
				if (mData.updateUser(nickname, realname, et_brithday.getText().toString(), sex, country, province, city)) {
					handler.sendEmptyMessage(13000);
				} else {
					handler.sendEmptyMessage(13001);
				}
			} catch (Exception e) {
			}

		}
	};
	
	private CityDatas cityDatas;
	private WheelSelectPopupWindow popupWindow;

	/**
	 * 初始化地址弹窗
	 * @param activity
	 * @param provinces
	 * @param citys
	 * @param areas
	 */
	private void initWheelPopup(Activity activity,String[] provinces, Map<String, String[]> citys,Map<String, String[]>areas)
	{
		try {
			// A new wheel popup is built on every area tap from CityDatas' province list and its
			// city and area maps.
			popupWindow = new WheelSelectPopupWindow(this, provinces, citys, areas);
			popupWindow.showAtLocation(et_area, Gravity.BOTTOM, 0, 0);
			popupWindow.setOnSelectListener(new WheelSelectPopupWindow.OnSelectListener() {
			    @Override
			    public void doSelectResult(String result) {
					et_area.setText(result);
					// The result is split on "-": "A-B-C" sets all three names, while "A-B" sets
					// province and city and keeps the earlier area; other lengths change only the
					// field text.
					String[] location = result.split("-");
					if(location.length == 2){
						province = location[0];
						city = location[1];
					} else if (location.length == 3){
						province = location[0];
						city = location[1];
						area = location[2];
					}

					// The selection updates the title and leaves the popup open; only doCancel
					// dismisses it.
					popupWindow.setTitleName(result);
			    }

			    @Override
			    public void doCancel() {
			        popupWindow.dismiss();
			    }
			});

		}catch (Exception e){
			Log.v("地区弹窗",e.toString());
		}

	}
}
