/*
 * Second step of sign-up: it takes the phone number from the launching intent's "phone" extra,
 * lets the user request a verification code, and collects name, password, sex, address and a
 * referee phone before checking the form locally and posting the registration. Network calls
 * (MyData.getCode and MyData.regist) run on plain threads and report back only by posting status
 * codes to handler. The handler is what updates views, runs the resend countdown and opens the
 * success screen. The address field opens a popup of three cascading spinners fed from CityDao,
 * and their selections fill the province, city and area fields.
 */
package com.quanolin.android.cuimi.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.SpinnerAdapter;
import com.quanolin.android.cuimi.db.CityDao;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.PositionListItem;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.StackUtils;
import com.quanolin.android.yhlibs.utils.MD5;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyRegistokActivity extends CommonActivity  implements OnClickListener{

	private EditText et_vernum,et_username,et_pwd,et_pwd2,et_area,et_refereephone;
	private String phone ="";
	/**
	 * Holds the code returned by the last GetCodeAgain call, and the complete button compares the
	 * typed code against it. It starts empty, and a fetch returning null leaves it null, which
	 * never equals typed text.
	 */
	private String code ="";
	/**
	 * Set by the sex radio group to one of two literal labels. It stays empty if the user never
	 * picks one, and is sent as it is.
	 */
	private String sex ="";
	private String province ="";
	private String city="";
	private String area="";
	private RadioButton rb_man,rb_woman;
	
	private MyData mData;
	private PopupWindowUtil pu;
	private Button btn_reget,btn_complete;
	private PopupWindow pw;
	
	private Spinner spi_province,spi_city,spi_area;
	private CityDao cDao;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 each time a code fetch succeeds and
	 * is decremented on the main thread by each STATUS_ACCOUNT message.
	 */
	private int overtime = 60;
	private Button btn_ok,btn_cancle;
	
	/**
	 * Message codes for handler. The countdown TimerTask sends 1 and 2, the code fetch sends 3 and
	 * 4, and the registration thread sends 5 and 6.
	 */
	private final int STATUS_ACCOUNT = 1;
	private final int STATUS_STOP_ACCOUNT = 2;
	private final int STATUS_GETCODE_SUCCESS = 3;
	private final int STATUS_GETCODE_FAILD = 4;
	private final int STATUS_REG_SUCCESS = 5;
	private final int STATUS_REG_FAILD = 6;
	
	
	/**
	 * Codes of the selected province, city and district, kept alongside the names; the
	 * registration call uses only the province and city names.
	 */
	private String provinceId =null;
	private String cityId =null;
	private String districtId =null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_registok);
		
		initButton();
		Log.v("phone", phone);
		mData = new MyData(this);
		cDao = new CityDao(this);
		
		// CreateAddress replaces this popup with the address picker each time the picker opens.
		pw = new PopupWindow(btn_reget,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		
		// A timer exists from the start so onClick and onDestroy can cancel it before any
		// countdown has run. A cancelled Timer cannot be scheduled again, which is why
		// STATUS_GETCODE_SUCCESS creates a new one.
		timer = new Timer();
		
		StackUtils.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no TimerTask posts to handler after the activity is gone.
		if (timer!=null) {
			timer.cancel();
		}
		StackUtils.getInstance().finishActivity(this);
	}
	
	
	private void initButton(){
		pu = new PopupWindowUtil(this);
		
		et_vernum = (EditText) findViewById(R.id.my_register_vernumber_et);
		et_username = (EditText) findViewById(R.id.my_register_complete_name_et);
		et_pwd = (EditText) findViewById(R.id.my_registok_password_et);
		et_pwd2 = (EditText) findViewById(R.id.my_registok_password2_et);
		
		rg_sex = (RadioGroup) findViewById(R.id.radioGroup1);
		// Maps the checked button id to a sex label. Clearing the group gives an id matching
		// neither case, so the previous label is kept.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.radio0:
					sex = "男";
					break;
				case R.id.radio1:
					sex = "女";
					break;
				default:
					break;
				}
			}
		});
		rb_man = (RadioButton) findViewById(R.id.radio0);
		rb_woman = (RadioButton) findViewById(R.id.radio1);
		et_area = (EditText) findViewById(R.id.my_register_complete_address_et);
		// Opens the address picker on finger down. Returning false lets the EditText still handle
		// the touch normally.
		et_area.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					CreateAddress();
				}
				return false;
			}
		});
		et_refereephone = (EditText) findViewById(R.id.my_register_referee_phone_et);
		btn_reget = (Button) findViewById(R.id.my_register_vernumber_reget_btn);
		btn_complete = (Button) findViewById(R.id.my_register_complete_btn);
		
		btn_reget.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		
		
		
		// The launching intent must carry extras holding a "phone" string. With no extras,
		// getExtras() returns null and onCreate fails here.
		phone = getIntent().getExtras().getString("phone");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_register_vernumber_reget_btn:
			// Stops any running countdown, greys out the resend button so it cannot be pressed
			// while the fetch runs, and fetches a new code on a background thread. The handler
			// re-enables the button when the countdown ends or the fetch reports failure.
			timer.cancel();
			et_vernum.setHint("正在重新获取验证码");
			setRegetFalse();
			new Thread(GetCodeAgain).start();
			break;
		case R.id.my_register_complete_address_et:
			CreateAddress();
			break;
		// Validates in a fixed order and shows only the first failure under the code field: code
		// present, code matches the fetched one, name present, name's first char allowed, both
		// passwords present, passwords equal. Only when all pass is registration sent on a
		// background thread.
		case R.id.my_register_complete_btn:
			if(et_vernum.getText().toString().equals("")){
				PopupWindow pw_alert = pu.alter("验证码不能为空");
				pw_alert.showAsDropDown(et_vernum);
			}else{
				if(et_vernum.getText().toString().equals(code)==false){
					PopupWindow pw_alert = pu.alter("验证码错误，请重新输入验证码");
					pw_alert.showAsDropDown(et_vernum);
				}else{
					if(et_username.getText().toString().equals("")){
						PopupWindow pw_alert = pu.alter("用户名不能为空");
						pw_alert.showAsDropDown(et_vernum);
					}else{
						char c = et_username.getText().toString().charAt(0);
						// Accepts a first char in 0x0391..0xFFE5 or an ASCII letter (65..90 for
						// 'A'-'Z', 97..122 for 'a'-'z'). For example 'A' (65) passes, while '7'
						// (55) and '_' (95) fail.
						if(!(c >= 0x0391 && c <= 0xFFE5 || c >= 65 && c <= 90 || c >= 97 && c <= 122)){
							PopupWindow pw_alert = pu.alter("用户名必须以中文字母开头");
							pw_alert.showAsDropDown(et_vernum);
						}else{
							if(et_pwd.getText().toString().equals("") || et_pwd2.getText().toString().equals("")){
								PopupWindow pw_alert = pu.alter("密码不能为空");
								pw_alert.showAsDropDown(et_vernum);
							}else{
								if(et_pwd.getText().toString().equals(et_pwd2.getText().toString())==false){
									PopupWindow pw_alert = pu.alter("两次输入的密码不同，请重新输入！");
									pw_alert.showAsDropDown(et_vernum);
								}else{
									new Thread(SendRegMessage).start();
								}
							}
						}
					}
				}
			}
			break;
		// No break here: after writing the chosen address into the field, control falls through to
		// the cancel case, so the popup is dismissed either way.
		case R.id.ok_btn:
			et_area.setText(province+"  "+city+"  "+area);
		case R.id.cancle_btn:
			pw.dismiss();
			break;

		default:
			break;
		}
	}
	
	private void setRegetTrue(){
		btn_reget.setBackgroundColor(getResources().getColor(R.color.common_tone));
		btn_reget.setClickable(true);
	}
	
	private void setRegetFalse(){
		btn_reget.setBackgroundColor(Color.LTGRAY);
		btn_reget.setClickable(false);
	}
	
	/**
	 * Builds a fresh picker popup each time, centred in the window. It is focusable so the
	 * spinners take input and has a transparent background drawable. The window is dimmed to 0.6
	 * until the dismiss listener restores it.
	 */
	private void CreateAddress(){
		View v = LayoutInflater.from(this).inflate(R.layout.myfavourites_selec_address, null);
		pw = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0);
		pw.setBackgroundDrawable(dw);
		pw.showAtLocation(et_vernum, Gravity.CENTER, 0, 0);
		
		spi_province = (Spinner) v.findViewById(R.id.province_sp);
		spi_province.setOnItemSelectedListener(new ProvinceOnSelectedListener());
		spi_city = (Spinner) v.findViewById(R.id.city_sp);
		spi_city.setOnItemSelectedListener(new CityOnSelectedListener());
		spi_area = (Spinner) v.findViewById(R.id.area_sp);
		spi_area.setOnItemSelectedListener(new DistrictOnSelectedListener());
		
		// The province spinner is filled after all three listeners are set, so its selection can
		// cascade into the city and area lists.
		setProvince();
		
		btn_ok = (Button) v.findViewById(R.id.ok_btn);
		btn_ok.setOnClickListener(this);
		btn_cancle = (Button) v.findViewById(R.id.cancle_btn);
		btn_cancle.setOnClickListener(this);
		
		backgroundAlpha(0.6f);
		pw.setOnDismissListener(new poponDismissListener());
		
	}
	
	class poponDismissListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
		
	}
	
	/**
	 * Changes the alpha of the whole activity window, where 1.0 is opaque and 0.0 invisible; it
	 * dims the screen behind the address popup.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    getWindow().setAttributes(lp);
	}
	///////////////////////地址选择
	private void setProvince(){
		List<PositionListItem> plist = cDao.getProvince();
		//为省spinner赋值
		SpinnerAdapter adapter = new SpinnerAdapter(this, plist);
		spi_province.setAdapter(adapter);
	}
	private void setCity(String city){
		List<PositionListItem> clist = cDao.getCity(city);
		//为城市spinner赋值
		SpinnerAdapter cityAdapter = new SpinnerAdapter(this, clist);
		spi_city.setAdapter(cityAdapter);
	}
	private void setArea(String area){
		List<PositionListItem> alist = cDao.getArea(area);
		SpinnerAdapter areaAdapter = new SpinnerAdapter(this, alist);
		spi_area.setAdapter(areaAdapter);
	}
	
	class ProvinceOnSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Loads both cities and areas by the province code. The area list is loaded again by
			// code when the city spinner reports its own selection.
			province = ((PositionListItem)adapterView.getItemAtPosition(position)).getName();
			provinceId = ((PositionListItem)adapterView.getItemAtPosition(position)).getPcode();
			String pcode = ((PositionListItem)adapterView.getItemAtPosition(position)).getPcode();
			setCity(pcode);
			setArea(pcode);
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
		
	}
	
	class CityOnSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			city = ((PositionListItem)adapterView.getItemAtPosition(position)).getName();
			cityId = ((PositionListItem)adapterView.getItemAtPosition(position)).getPcode();
			String pcode = ((PositionListItem)adapterView.getItemAtPosition(position)).getPcode();
			setArea(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
		
	}
	
	class DistrictOnSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			area = ((PositionListItem)adapterView.getItemAtPosition(position)).getName();
			districtId = ((PositionListItem)adapterView.getItemAtPosition(position)).getPcode();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
		
	}

	

	
	/**
	 * Runs on the main thread and is the only place views change in response to the background
	 * threads and the countdown timer.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			PopupWindow pw_alert;
			switch (msg.what) {
			case STATUS_ACCOUNT:
				
				// With overtime reset to 60, the first tick shows 59. After sixty ticks overtime
				// is 0, and the next tick posts STATUS_STOP_ACCOUNT instead.
				overtime --;
				et_vernum.setHint(new StringBuilder(String.valueOf(overtime)).append("秒后重新获取验证码").toString());
				break;
			case STATUS_STOP_ACCOUNT:
				timer.cancel();
				et_vernum.setHint("请再次获取验证码");
				setRegetTrue();
				break;
			case STATUS_GETCODE_SUCCESS:
				overtime = 60;
				// Starts the countdown: a fresh Timer fires at once and then every 1000 ms. Each
				// tick picks its message on the timer thread from the current overtime.
				timer=new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						if(overtime==0){
							handler.sendEmptyMessage(STATUS_STOP_ACCOUNT);
							}else{
								handler.sendEmptyMessage(STATUS_ACCOUNT);
							}
						}
					}, 0, 1000);
					break;
				case STATUS_GETCODE_FAILD:
					et_vernum.setHint("获取失败！请再次获取验证码");
					timer.cancel();
					setRegetTrue();
					break;
				case STATUS_REG_SUCCESS:
					Log.v("提示", "注册成功");
					openNewActivity(MyRegistSuccessActivity.class);
					break;
				case STATUS_REG_FAILD:
					Log.v("提示", "注册失败");
					pw_alert = pu.alter("注册失败！");
					pw_alert.showAsDropDown(et_vernum);
					break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
		
	};
	
	
	Runnable GetCodeAgain = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Calls getCode with the stored phone and 1, and a non-null result becomes the
				// expected code. An exception is only logged, so no status is posted and the
				// resend button stays disabled.
				code = mData.getCode(phone, 1);
				if (code!=null) {
					handler.sendEmptyMessage(STATUS_GETCODE_SUCCESS);
				}else{
					handler.sendEmptyMessage(STATUS_GETCODE_FAILD);
				}
			} catch (Exception e) {
				Log.v("提示", e.toString());
			}
		}
	};
	
	private RadioGroup rg_sex;
	
	Runnable SendRegMessage = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Reads the form fields on this background thread, hashes the password with
				// MD5.createPassword, and sends a fixed country label with the chosen province and
				// city. The boolean result picks the success or failure message.
				String ucode = et_vernum.getText().toString();
				String uname = et_username.getText().toString();
				String upwd = et_pwd.getText().toString();
				String refereephone = et_refereephone.getText().toString();
				if(mData.regist(ucode,phone,uname,MD5.createPassword(upwd),sex,"中国",province,city,refereephone)){
					handler.sendEmptyMessage(STATUS_REG_SUCCESS);
				}else{
					handler.sendEmptyMessage(STATUS_REG_FAILD);
				}
			} catch (Exception e) {
				Log.v("提示", e.toString());
			}
		}
	};

}
