/*
 * Form for a return or exchange request on one order. The order info comes in through the "info"
 * extra and fills the header views. Up to three photos are kept in imagelist with an "add"
 * placeholder at the end, taken with the camera (capture 1001, then crop 1004) or picked through
 * CommonImageSelectedActivity (1002), which uses LoadImageAdapter's static selection. Submitting
 * checks the fields, shows a loading popup and runs submit on a thread. Its result comes back as a
 * handler message that closes the screen with RESULT_OK or shows an error.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.CommonImageGridViewAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyOrderReturnsApplyInfo;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 -> 退款列表 -> 可退款订单列表 -> 申请退货
 */
public class MyOrderReturnsApplyDetailActivity extends CommonActivity implements View.OnClickListener {

	private MyOrderReturnsApplyInfo info;
	private MyData md;
	private PopupWindowUtil pu;
	private PopupWindow pw_load;

	private RadioButton rb_return;
	private EditText et_sreason, et_sprice, et_remark;
	private GridView gv_image;
	private Button bt_submit;

	/**
	 * 图片路径，末尾的 "add" 为添加图片的占位项，最多3张
	 */
	private List<String> imagelist = new ArrayList<String>();
	/**
	 * Kept in a field because the same file is passed to the camera, then to the crop step, and
	 * finally added to imagelist.
	 */
	private String mCameraFilePath;
	private View v_addpic;
	private PopupWindow pw_addpic;

	private String rtype, sreason, sprice, remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdl_my_order_returns_apply_detail);
		info = (MyOrderReturnsApplyInfo) getIntent().getSerializableExtra("info");
		md = new MyData(this);
		pu = new PopupWindowUtil(this);
		pw_load = pu.loading();
		initButton();
		initPopUpWindow();
	}

	private void initButton() {
		((TextView) findViewById(R.id.my_order_returns_applys_block_sorder_number_tv)).setText(info.getSorder_number());
		((TextView) findViewById(R.id.my_order_returns_applys_block_dcreate_date_tv)).setText("下单时间：" + info.getDcreate_date());
		((TextView) findViewById(R.id.my_order_returns_applys_block_nstatus_id_tv)).setText(info.getNstatus_id());
		((ImageView) findViewById(R.id.my_order_returns_applys_block_sproduct_pic_iv)).setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + info.getSproduct_pic()));
		((TextView) findViewById(R.id.my_order_returns_applys_block_sproduct_name_tv)).setText(info.getSproduct_name());
		((TextView) findViewById(R.id.my_order_returns_applys_block_nnumber_tv)).setText("数量：" + info.getNnumber());

		rb_return = (RadioButton) findViewById(R.id.my_order_returns_apply_detail_return_rb);
		et_sreason = (EditText) findViewById(R.id.my_order_returns_apply_detail_sreason_et);
		et_sprice = (EditText) findViewById(R.id.my_order_returns_apply_detail_sprice_et);
		// The hint shows the largest amount, taken from the order's sum; the entered value is not
		// compared with it here.
		et_sprice.setHint("最多 ¥ " + info.getNsum_amount());
		et_remark = (EditText) findViewById(R.id.my_order_returns_apply_detail_remark_et);
		gv_image = (GridView) findViewById(R.id.my_order_returns_apply_detail_image_gv);
		bt_submit = (Button) findViewById(R.id.my_order_returns_apply_detail_submit_bt);
		bt_submit.setOnClickListener(this);

		// The list starts with only the placeholder, so the grid first shows a single add cell.
		imagelist.add("add");
		gv_image.setAdapter(new CommonImageGridViewAdapter(this, imagelist, 3));
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 只有 "add" 格打开选择图片的弹窗
				if (imagelist.get(position).equals("add")) {
					pw_addpic.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		});
	}

	private void initPopUpWindow() {
		v_addpic = getLayoutInflater().inflate(R.layout.my_popup_avataredit, null);
		pw_addpic = new PopupWindow(v_addpic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_addpic.setFocusable(true);
		v_addpic.findViewById(R.id.my_pw_acticel_camera_btn).setOnClickListener(this);
		v_addpic.findViewById(R.id.my_pw_acticel_local_btn).setOnClickListener(this);
		v_addpic.findViewById(R.id.my_pw_acticel_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_pw_acticel_camera_btn:// 拍照
			// A timestamped name under the local save path, e.g.
			// "<LOCAL_SAVE_PATH>/1700000000000.jpg"; the camera writes its output there.
			mCameraFilePath = new StringBuilder(String.valueOf(GlobalParams.LOCAL_SAVE_PATH)).append("/")
					.append(System.currentTimeMillis()).append(".jpg").toString();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
			startActivityForResult(intent, 1001);
			break;
		case R.id.my_pw_acticel_local_btn:// 从相册选择
			// Puts the current real images into the shared selection, so the picker starts with
			// them checked and counts them towards the limit.
			for (int i = 0; i < imagelist.size(); i++) {
				if (!imagelist.get(i).equals("add")) {
					LoadImageAdapter.mSelectedImage.add(imagelist.get(i));
				}
			}
			// Sets the picker's limit for this screen; the static value stays in place for later
			// users of the picker.
			LoadImageAdapter.imagesize = 3;
			startActivityForResult(new Intent(this, CommonImageSelectedActivity.class), 1002);
			break;
		case R.id.my_pw_acticel_cancel_btn:
			pw_addpic.dismiss();
			break;
		case R.id.my_order_returns_apply_detail_submit_bt:
			// The checked radio button selects "退货", otherwise "换货".
			rtype = rb_return.isChecked() ? "退货" : "换货";
			sreason = et_sreason.getText().toString().trim();
			sprice = et_sprice.getText().toString().trim();
			remark = et_remark.getText().toString().trim();
			// Reason and amount are required; the remark may be empty.
			if (TextUtils.isEmpty(sreason) || TextUtils.isEmpty(sprice)) {
				T.showShort(getApplicationContext(), "信息填写不完整");
			} else {
				// The popup stays up until the handler receives one of the result messages.
				pu.OpenNewPopWindow(pw_load, v);
				new Thread(submit).start();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancel returns early, including a cancelled crop, so a half-finished photo never
		// reaches imagelist.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1001:// 拍照后裁剪
			// Crops the captured file to a 1:1 ratio and writes the result back over the same
			// file.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(mCameraFilePath)), "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 1004);
			break;
		case 1002:// 相册选择的图片替换原有图片
			// The picker returns a non-null Intent only on completion. The selection replaces the
			// whole list, since it already holds the images that were put in earlier.
			if (data != null) {
				imagelist.clear();
				imagelist.addAll(LoadImageAdapter.mSelectedImage);
				// Clears the shared list so the next opening of the picker starts from imagelist
				// again.
				LoadImageAdapter.mSelectedImage.clear();
				showImages();
			}
			break;
		case 1004:// 裁剪后的图片
			// Removing the placeholder first keeps the new photo before "add"; showImages puts
			// "add" back when room is left.
			imagelist.remove("add");
			imagelist.add(mCameraFilePath);
			showImages();
			break;
		}
	}

	/**
	 * 少于3张时末尾加上 "add"
	 */
	private void showImages() {
		// Example: three images plus "add" becomes three images with no placeholder; two images
		// become two plus "add".
		imagelist.remove("add");
		if (imagelist.size() < 3) {
			imagelist.add("add");
		}
		gv_image.setAdapter(new CommonImageGridViewAdapter(this, imagelist, 3));
		// Closes the choice popup after either the picker or the crop step has added images.
		pw_addpic.dismiss();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 12000 means success, 12001 failure or an exception in submit, and 1000 no network.
			// Each case first closes the loading popup.
			case 12000:
				pu.DismissPopWindow(pw_load);
				setResult(RESULT_OK);
				finish();
				break;
			case 12001:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "申请退货失败");
				break;
			case 1000://无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			}
			// Any message with another what value still reaches the base handler.
			super.handleMessage(msg);
		}
	};

	Runnable submit = new Runnable() {
		@Override
		public void run() {
			try {
				// The network is checked before the request, so an offline device gets its own
				// message instead of the generic failure.
				if (!NetWorkHelper.isNetworkAvailable(MyOrderReturnsApplyDetailActivity.this)) {
					handler.sendEmptyMessage(1000);
				} else if (md.ReturnsApply(info.getPkid(), info.getSproduct_id(), rtype, sreason, sprice, remark, imagelist)) {
					handler.sendEmptyMessage(12000);
				} else {
					handler.sendEmptyMessage(12001);
				}
			} catch (Exception e) {
				Log.v("申请退货", e.toString());
				// Any exception is reported like a rejected request, so the loading popup is
				// always closed.
				handler.sendEmptyMessage(12001);
			}
		}
	};
}
