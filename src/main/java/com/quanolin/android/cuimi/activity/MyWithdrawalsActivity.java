/*
 * Collects a withdrawal amount and a remark and submits them through MyData.applyfor on a worker
 * thread. The outcome is shown by a main-thread Handler. The amount field is trimmed to at most
 * two decimal places as the user types, and the record link opens the withdrawal history screen.
 */
package com.quanolin.android.cuimi.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;

public class MyWithdrawalsActivity extends CommonActivity implements
		View.OnClickListener {

	private EditText et_cash, et_remark;
	private TextView tv_submit, tv_record;
	private MyData mData;
	/**
	 * Result text from the last applyfor call, written on the worker thread and read by the
	 * Handler for 1209.
	 */
	private String Reason;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_withdrawals);
		initButton();
		// Created after initButton; it is only used once submit is tapped.
		mData = new MyData(this);
	}

	private void initButton() {
		et_cash = (EditText) findViewById(R.id.my_withdrawals_cash_et);// 提现金额
		et_cash.setRawInputType(Configuration.KEYBOARD_12KEY);
		et_cash.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 金额最多保留两位小数
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// indexOf gives -1 when there is no dot and 0 when the text starts with one, and
				// both return with no change.
				if (posDot <= 0) return;
				if (temp.length() - posDot - 1 > 2) {
					// Removes the one character right after the second decimal: "12.345" has its
					// dot at 2 and three decimals, so delete(5, 6) leaves "12.34".
					s.delete(posDot + 3, posDot + 4);
				}

			}
		});
		et_remark = (EditText) findViewById(R.id.my_withdrawals_remark_et);// 备注

		tv_submit = (TextView) findViewById(R.id.my_withdrawals_submit_tv);// 提交

		tv_submit.setOnClickListener(this);

		tv_record = (TextView) findViewById(R.id.my_withdrawals_record_tv);// 提现记录

		tv_record.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_withdrawals_submit_tv:
			// The network call runs off the main thread, and results come back through handler.
			new Thread(submitrunnable).start();

			break;
		case R.id.my_withdrawals_record_tv:
			openNewActivity(MyRecordWithdrawalsActivity.class);

			break;

		default:
			break;
		}
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1208 is success, so the form is cleared for a new request.
			case 1208:
				Toast.makeText(MyWithdrawalsActivity.this,
						"申请成功,请等待管理员处理", Toast.LENGTH_SHORT).show();
				et_cash.setText("");
				et_remark.setText("");
				break;
			// 1209 shows whatever text applyfor returned.
			case 1209:
				Toast.makeText(MyWithdrawalsActivity.this, Reason,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	Runnable submitrunnable = new Runnable() {

		@Override
		public void run() {
			// Fields are read on the worker thread, and an empty amount ends the run with no
			// message.
			String cash = et_cash.getText().toString();
			String remark = et_remark.getText().toString();
			if (!cash.equals("")) {
				Reason = mData.applyfor(cash, remark);
				// The literal "Y" marks success; any other returned text is kept as the reason
				// shown to the user.
				if (Reason.equals("Y")) {
					handler.sendEmptyMessage(1208);
				} else {
					handler.sendEmptyMessage(1209);
				}
			}
		}
	};
}
