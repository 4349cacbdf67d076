/*
 * Starts a recharge: the user enters an amount, onClick checks that it is a positive number, and
 * then LoadData asks MyData.Addcash for an order number on a new thread. The result goes back to
 * the UI thread through handler as a message code, and on success the payment-method screen opens
 * with ordernum and money. A RESULT_OK from that screen is passed back to the caller and this
 * screen closes.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

/**
 * 立即充值
 */
public class MyBailTorechargeActivity extends CommonActivity implements View.OnClickListener{
	
	private static final int Code = 1; // 设置请求标记
	
	private MyData md;
	/**
	 * money is written by onClick and ordernum by the worker thread; handler reads both when it
	 * launches the payment screen.
	 */
	private String ordernum, money;
	private TextView tv_sphone;
	private EditText et_money;
	private Button bt_next;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bail_torecharge);
		md = new MyData(this);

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
		tv_sphone = (TextView) findViewById(R.id.my_bail_torecharge_sphone_tv);
		et_money = (EditText) findViewById(R.id.my_bail_torecharge_money_et);
		bt_next = (Button) findViewById(R.id.my_bail_torecharge_next_bt);
		
		if (!TextUtils.isEmpty(GlobalParams.PHONE)) {
			// Masks the stored phone by keeping characters 0–2, putting four asterisks in place of
			// positions 3–6 and keeping everything from index 7, so an 11-character value shows
			// its first three and last four characters.
			tv_sphone.setText(GlobalParams.PHONE.substring(0, 3) + "****" + GlobalParams.PHONE.substring(7));
		}
		
		bt_next.setOnClickListener(this);
	}
	
	// === 设置控件点击事件监听的方法 ===
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 下一步
		case R.id.my_bail_torecharge_next_bt:
			money = et_money.getText().toString().trim();
			try {
				// Rejects empty text and amounts that are zero or negative; for example "0" or
				// "-5" fail the > 0 test and show the prompt.
				if (TextUtils.isEmpty(money) || !(Float.valueOf(money) > 0)) {
					T.showShort(getApplicationContext(), "请输入充值金额");
					return;
				}
			} catch (NumberFormatException e) {
				// 不是数字（如只有一个小数点），同金额为空
				T.showShort(getApplicationContext(), "请输入充值金额");
				return;
			}
			// The network work runs off the UI thread, and its results come back only as handler
			// messages.
			new Thread(LoadData).start();
			break;
			
		}
	}
	
	// === Handle处理 === 
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// 15000 means an order number came back; money still holds the amount validated in
			// onClick.
			case 15000:
				Intent intent = new Intent(MyBailTorechargeActivity.this, MyBailTorechargePaywayActivity.class);
				intent.putExtra("ordernum", ordernum);
				intent.putExtra("money", money);
				startActivityForResult(intent, Code);
				break;
				
			case 15001:
				T.showShort(getApplicationContext(), "申请充值失败");
				break;

			case 1000:
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	// === 后台运作，耗时操作放在这里作后台处理 === 
	Runnable LoadData = new Runnable() {
		
		@Override
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(MyBailTorechargeActivity.this)) {
					handler.sendEmptyMessage(1000);
				} 
				else {
					// A null or empty order number counts as failure, as does any exception, and
					// both are reported as 15001.
					ordernum = md.Addcash(money);
					if (!TextUtils.isEmpty(ordernum)) {
						handler.sendEmptyMessage(15000);
					} else {
						handler.sendEmptyMessage(15001);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(15001);
			}
		}
	};

}
