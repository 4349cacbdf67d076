/*
 * Shows the order number and amount passed in the intent, and starts payment through QuickPay when
 * the confirm button is pressed. QuickPay reports back through handler. On code 1207 the paid
 * amount is added to the shared GlobalParams.SEXT_FLOAT1 and the success screen opens for a
 * result. A RESULT_OK from there is passed back and this screen finishes, which unwinds to the
 * deposit screen.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.pay.QuickPay;

/**
 * 充值 选择支付方式
 */
public class MyBailTorechargePaywayActivity extends CommonActivity implements View.OnClickListener{
	
	private static final int Code = 1; // 设置请求标记
	
	private String ordernum, money;
	private QuickPay p;
	private TextView tv_ordernum, tv_ncash;
	private Button bt_determine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bail_torecharge_payway);
		// handler is a field initialised before onCreate runs, so it is already set when it is
		// passed to QuickPay.
		p = new QuickPay(this, handler);
		ordernum = getIntent().getStringExtra("ordernum");
		money = getIntent().getStringExtra("money");

		initButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Code && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	// === 初始化控件，设置监听器 ===
	private void initButton() {
		tv_ordernum = (TextView) findViewById(R.id.my_bail_torecharge_payway_ordernum_tv);
		tv_ncash = (TextView) findViewById(R.id.my_bail_torecharge_payway_ncash_tv);
		bt_determine = (Button) findViewById(R.id.my_bail_torecharge_payway_determine_bt);
		
		tv_ordernum.setText(ordernum);
		// The amount string is shown exactly as received, with 元 appended.
		tv_ncash.setText(money + "元");
		bt_determine.setOnClickListener(this);
	}
	
	// === 设置控件点击事件监听的方法 ===
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 确定
		case R.id.my_bail_torecharge_payway_determine_bt:
			p.pay(ordernum, GlobalParams.PHONE, "null", money, "http://shop.example/cmcs/Alipay_fangli.aspx", true);
			break;
			
		}
	}
	
	// === Handle处理 === 
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
		
			// 支付宝回调
			case 1207:
				// Adds the paid amount to the shared total and stores the sum as a string: money
				// "50" with SEXT_FLOAT1 "100.0" gives 150.0, stored as "150.0", which
				// MyBailActivity shows later.
				float price = Float.valueOf(money);
				price += Float.valueOf(GlobalParams.SEXT_FLOAT1);
				GlobalParams.SEXT_FLOAT1 = new StringBuilder(String.valueOf(price)).toString();
				
				Intent intent = new Intent(MyBailTorechargePaywayActivity.this, MyBailTorechargePayokActivity.class);
				startActivityForResult(intent, Code);
				break;
				
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

}
