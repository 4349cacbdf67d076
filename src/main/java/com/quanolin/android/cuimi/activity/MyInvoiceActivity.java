/*
 * Invoice options screen for order confirmation: the caller passes the current "contents" and
 * "beginning" extras, and the screen sends back type, contents and beginning through setResult.
 * The two checkboxes behave as an exclusive pair. Both are driven by cb_status through
 * InvoiceStatus, which also shows or hides the block for the invoice title.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.R;

public class MyInvoiceActivity extends CommonActivity implements View.OnClickListener {
	private TextView tv_type;
	private EditText et_beginning;
	private LinearLayout ll_contentsbeginning;
	private CheckBox cb_off,cb_open;
	private Button bt_determine;
	/**
	 * This flag is the only invoice state: true means an invoice is wanted, and the checkboxes are
	 * always redrawn from it.
	 */
	private boolean cb_status=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_invoice);
		initButton();
	}
	
	private void initButton() {
		                                        
		// The "contents" extra must be present, because equals is called on it below.
		String contents=getIntent().getStringExtra("contents");
		String beginning=getIntent().getStringExtra("beginning");
		tv_type=(TextView) findViewById(R.id.shopcart_confirmord_invoice_type_tv);
		et_beginning=(EditText) findViewById(R.id.shopcart_confirmord_invoice_beginning_et);
		ll_contentsbeginning=(LinearLayout) findViewById(R.id.shopcart_confirmord_invoice_contentsbeginning_ll);
		cb_off=(CheckBox) findViewById(R.id.shopcart_confirmord_invoice_off_cb);
		cb_open=(CheckBox) findViewById(R.id.shopcart_confirmord_invoice_open_cb);
		bt_determine=(Button) findViewById(R.id.shopcart_confirmord_invoice_determine_bt);
		
		// The incoming contents are compared with the open checkbox's trimmed label, so the caller
		// must pass that exact text to get the title prefilled and "open" selected.
		if(contents.equals(cb_open.getText().toString().trim())){//如果类型为开票则发票内容和发票抬头为小抬头内容的发票内容
			
			et_beginning.setText(beginning);
			cb_status=true;
			InvoiceStatus();
			
		}
		cb_off.setOnClickListener(this);
		cb_open.setOnClickListener(this);
		bt_determine.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*选择不开发票*/
		case R.id.shopcart_confirmord_invoice_off_cb:
			// A click toggles the checkbox's own state first; InvoiceStatus then forces it back,
			// so clicking the already-chosen box leaves it checked.
			cb_status=false;
			InvoiceStatus();
			break;
			/*选择开发票*/
		case R.id.shopcart_confirmord_invoice_open_cb:
			cb_status=true;
			InvoiceStatus();
			break;
			/*确定发票信息*/
		case R.id.shopcart_confirmord_invoice_determine_bt:
			if(cb_status){//判断是否是开发票的状态信息
				// The title is trimmed before the check, so a title of only spaces is rejected and
				// the screen stays open.
				if(!TextUtils.isEmpty(et_beginning.getText().toString().trim())){
					Intent intent=new Intent();
					intent.putExtra("type", tv_type.getText().toString().trim());
					intent.putExtra("contents", cb_open.getText().toString().trim());
					intent.putExtra("beginning", et_beginning.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(this, "请输入发票抬头信息", Toast.LENGTH_SHORT).show();
				}
			}else{//如果是不开发票则发票类型发票内容为空
				// If no invoice is chosen, the result has empty type and title and carries the off
				// checkbox's label as the contents.
				Intent intent=new Intent();
				intent.putExtra("type", "");
				intent.putExtra("contents", cb_off.getText().toString().trim());
				intent.putExtra("beginning", "");
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 根据状态值判断发票状态，并设置相应按钮状态的方法
	 */
	private void InvoiceStatus(){
		// The block with the invoice contents and title is shown only while an invoice is chosen.
		if(cb_status){
			cb_open.setChecked(true);
			cb_off.setChecked(false);
			ll_contentsbeginning.setVisibility(View.VISIBLE);
		}else{
			cb_off.setChecked(true);
			cb_open.setChecked(false);
			ll_contentsbeginning.setVisibility(View.GONE);
		}
	}
}
