/*
 * Manages a list of shipping addresses handed in by the caller under the extra "AddressList".
 * Tapping an entry opens MyShipadrsEditDoActivity for it. The edited ReceivingAddress that comes
 * back is merged into the adapter's list by pkid. Back, the system back key and done all call
 * ReturnEditData, which returns the whole list, edits included, under the same key.
 */
package com.quanolin.android.cuimi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ShipadrsEditAddressListAdapter;
import com.quanolin.android.cuimi.model.ReceivingAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：管理收货地址
 * 
 */
public class MyShipadrsEditActivity extends CommonActivity implements
		OnClickListener, OnItemClickListener {
	private ImageView iv_back;
	private TextView tv_ok;
	private ListView lv_addresslist;

	private ShipadrsEditAddressListAdapter sAdapter;

	private ReceivingAddress ra;

	private List<ReceivingAddress> list;

	/**
	 * The only request this screen starts; onActivityResult acts on it alone.
	 */
	private final static int REQUSET_EDIT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_shopcart_confirmord_shipadrs_edit);
		// This is null when the caller supplied no extra; initButton checks for that.
		list = getIntent().getParcelableArrayListExtra("AddressList");
		sAdapter = new ShipadrsEditAddressListAdapter(this);

		initButton();
	}

	/**
	 * 结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUSET_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				ra = data.getParcelableExtra("ReceivingAddress");
				if (ra != null) {
					// Matches by pkid, not by position, and copies each field into the existing
					// object in place. The same objects are therefore the ones returned later by
					// ReturnEditData. Every entry with an equal pkid is updated.
					for (int i = 0; i < sAdapter.list.size(); i++) {
						if (sAdapter.list.get(i).getPkid().equals(ra.getPkid())) {
							sAdapter.list.get(i).setScountry(ra.getScountry());
							sAdapter.list.get(i).setSprovince(
									ra.getSprovince());
							sAdapter.list.get(i).setScity(ra.getScity());
							sAdapter.list.get(i).setSdistrict(ra.getSdistrict());
							sAdapter.list.get(i).setSaddress(ra.getSaddress());
							sAdapter.list.get(i).setSpostcode(ra.getSpostcode());
							sAdapter.list.get(i).setScontact_name(
									ra.getScontact_name());
							sAdapter.list.get(i).setScontact_telphone(
									ra.getScontact_telphone());
							sAdapter.list.get(i).setScontact_phone(
									ra.getScontact_phone());
						}
					}

					// Redraws the rows with the merged values.
					sAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initButton() {
		iv_back = (ImageView) findViewById(R.id.shopcart_shipadrs_edit_back_iv);
		tv_ok = (TextView) findViewById(R.id.shopcart_shipadrs_edit_ok_tv);
		lv_addresslist = (ListView) findViewById(R.id.shopcart_shipadrs_edit_addresslist_lv);

		// The adapter is set only for a non-empty list; otherwise the ListView has no adapter and
		// no row can be tapped.
		if (list != null && list.size() > 0) {
			sAdapter.addSubList(list);
			lv_addresslist.setAdapter(sAdapter);
		}

		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		lv_addresslist.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcart_shipadrs_edit_back_iv: // 返回
			ReturnEditData();
			break;
		case R.id.shopcart_shipadrs_edit_ok_tv: // 完成
			ReturnEditData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 编辑收货地址
		Intent edit_intent = new Intent(this, MyShipadrsEditDoActivity.class);
		Bundle bundle = new Bundle();
		// Sends the entry at the tapped position. The edit screen returns its own changed copy,
		// which onActivityResult maps back by pkid.
		bundle.putParcelable("ReceivingAddress", sAdapter.list.get(position));
		edit_intent.putExtras(bundle);
		startActivityForResult(edit_intent, REQUSET_EDIT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so ReturnEditData decides the result and
		// finishes the screen instead of the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReturnEditData();
		} else {
			// 如果keyCode != KeyEvent.KEYCODE_BACK，则交还给系统处理
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 结果返回
	 */
	private void ReturnEditData() {
		// With a null or empty list the screen finishes without setResult, so the caller receives
		// the default cancelled result and no list.
		if (sAdapter.list != null && sAdapter.list.size() > 0) {
			Intent return_intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("AddressList",
					(ArrayList<ReceivingAddress>) sAdapter.list);
			return_intent.putExtras(bundle);
			setResult(RESULT_OK, return_intent);
			finish();
		} else {
			finish();
		}
	}
}
