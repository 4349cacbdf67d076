/*
 * Shows the signed-in user's profile page and routes its taps. The header (avatar, nickname,
 * balance, guarantee amount) is read from GlobalParams and a cached avatar file, and each menu
 * view opens another screen through the single onClick switch, which also serves the avatar
 * popup's buttons. Changing the avatar is a chain of activity results: the camera (1001) or the
 * gallery picker (1002) feeds a square crop (1004), and the crop's output is uploaded on a
 * background thread, after which the handler shows it as a round image on the main thread.
 * mCameraFilePath is the state shared by these steps, so the crop always writes to the path chosen
 * by the step before it.
 */
package com.quanolin.android.cuimi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.CommonImageSelectedActivity;
import com.quanolin.android.cuimi.activity.MainTabActivity;
import com.quanolin.android.cuimi.activity.MyBailActivity;
import com.quanolin.android.cuimi.activity.MyEditpswActivity;
import com.quanolin.android.cuimi.activity.MyExchangeActivity;
import com.quanolin.android.cuimi.activity.MyExtensionActivity;
import com.quanolin.android.cuimi.activity.MyFavouritesActivity;
import com.quanolin.android.cuimi.activity.MyOrderReturnsActivity;
import com.quanolin.android.cuimi.activity.MyOrdersActivity;
import com.quanolin.android.cuimi.activity.MyPerinfoActivity;
import com.quanolin.android.cuimi.activity.MySettingActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsActivity;
import com.quanolin.android.cuimi.activity.MyShoppingCarActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailSwappostsActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.widget.MaskImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	public static final int REQUSET_SHIPADRS = 2;

	private MyData mData;
	private MaskImage mi_head;
	private TextView tv_name, tv_price, tv_guarantee;
	private ImageView iv_shoppingcar_left, iv_shoppingcar, iv_orders_left, iv_orders, iv_extension_left, iv_extension,
			iv_posts_left, iv_posts, iv_favourites_left, iv_favourites, iv_perinfo_left, iv_perinfo,
			iv_shippingadrs_left, iv_shippingadrs, iv_editpsw_left, iv_editpsw, iv_setting_left, iv_setting;
	private TextView tv_shoppingcar, tv_orders, tv_extension, tv_posts, tv_favourites, tv_perinfo, tv_shippingadrs,
			tv_editpsw, tv_setting, tv_integral;
	private LinearLayout ll_refund, ll_guarantee, ll_design, ll_exchange;
	private Button btn_loginout;
	private PopupWindow pw_addpic;
	private View v_addpic;
	private Button btn_camera, btn_local, btn_cancel;
	private BitmapUtil bu;
	/**
	 * Path of the cropped avatar to upload and then display. It stays empty until a crop result
	 * (1004) sets it, just before the upload thread starts.
	 */
	private String headPicLocation = "";
	/**
	 * Cleared on each gallery result; when the picker is opened, entries equal to "add" are
	 * skipped while the rest seed the picker's static selection.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * File the camera writes to, and always the crop's output file; for a gallery pick it is a
	 * file in LOCAL_SAVE_PATH named after the picked image.
	 */
	private String mCameraFilePath;

	/**
	 * Created while the fragment is built on the main thread, so messages sent by the upload
	 * thread are handled on that thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only 3020 (upload succeeded) is handled; 3021 from a failed upload matches no case
			// and changes nothing.
			switch (msg.what) {
			// 设置头像为上传结果
			case 3020:
				// Decodes the uploaded file again from disk and passes it through toRoundBitmap
				// before showing it.
				mi_head.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeFile(headPicLocation)));
				break;
			}
		}

	};

	/**
	 * 上传头像
	 */
	Runnable uploadHeadPic = new Runnable() {

		@Override
		public void run() {
			// uploadHead is called off the main thread; its boolean result picks the message code,
			// 3020 or 3021.
			if (mData.uploadHead(headPicLocation)) {
				handler.sendEmptyMessage(3020);
			} else {
				handler.sendEmptyMessage(3021);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container. mData and bu are created
		// before the widgets, and the popup is built after them, while getActivity() is available.
		View v = inflater.inflate(R.layout.activity_my, container, false);
		mData = new MyData(getActivity());
		bu = new BitmapUtil();
		initButton(v);
		initPopUpWindow();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the header is read again from GlobalParams and the cached file
		// after returning from another screen.
		String path = GlobalParams.LOCAL_SAVE_PATH + GlobalParams.SHEAD_IMG;
		File f = new File(path);

		// The avatar is decoded only when the cached path exists and is a regular file; otherwise
		// the current image is left as it is.
		if (f.exists() && f.isFile()) {
			mi_head.setImageBitmap(BitmapUtil.toRoundBitmap(
					BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + GlobalParams.SHEAD_IMG)));
		}
		
		// A null or empty global leaves the view's current text; values are only ever overwritten,
		// never cleared.
		if (!TextUtils.isEmpty(GlobalParams.NICK_NAME)) {
			tv_name.setText(GlobalParams.NICK_NAME);
		}

		if (!TextUtils.isEmpty(GlobalParams.NTOTAL_AMOUNT)) {
			// Prefixes the yen/yuan sign, e.g. NTOTAL_AMOUNT "12.50" is shown as "¥12.50"; the
			// guarantee amount below is formatted the same way.
			tv_price.setText("\u00a5" + GlobalParams.NTOTAL_AMOUNT);
		}

		if (!TextUtils.isEmpty(GlobalParams.SEXT_FLOAT1)) {
			tv_guarantee.setText("\u00a5" + GlobalParams.SEXT_FLOAT1);
		}
	}

	private void initButton(View v) {

		mi_head = (MaskImage) v.findViewById(R.id.imageview_id2);
		// Tapping the avatar opens the avatar popup (the imageview_id2 case in onClick).
		mi_head.setOnClickListener(this);
		
		String path = GlobalParams.LOCAL_SAVE_PATH + GlobalParams.SHEAD_IMG;
		File f = new File(path);

		if (f.exists() && f.isFile()) {
			mi_head.setImageBitmap(BitmapUtil.toRoundBitmap(
					BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + GlobalParams.SHEAD_IMG)));
		}
		tv_name = (TextView) v.findViewById(R.id.my_topinfo_username);
		tv_price = (TextView) v.findViewById(R.id.my_topinfo_price);

		// Each menu row has a left image, a text and another image, all sharing this listener, and
		// onClick maps all three ids to the same screen.
		iv_shoppingcar_left = (ImageView) v.findViewById(R.id.my_shopping_car_left_iv);
		iv_shoppingcar = (ImageView) v.findViewById(R.id.my_shopping_car_iv);
		tv_shoppingcar = (TextView) v.findViewById(R.id.my_shopping_car_tv);
		iv_shoppingcar_left.setOnClickListener(this);
		iv_shoppingcar.setOnClickListener(this);
		tv_shoppingcar.setOnClickListener(this);

		iv_orders_left = (ImageView) v.findViewById(R.id.my_orders_left_iv);
		iv_orders = (ImageView) v.findViewById(R.id.my_orders_iv);
		tv_orders = (TextView) v.findViewById(R.id.my_orders_tv);
		iv_orders_left.setOnClickListener(this);
		iv_orders.setOnClickListener(this);
		tv_orders.setOnClickListener(this);

		iv_extension_left = (ImageView) v.findViewById(R.id.my_extension_left_iv);
		iv_extension = (ImageView) v.findViewById(R.id.my_extension_iv);
		tv_extension = (TextView) v.findViewById(R.id.my_extension_tv);
		iv_extension_left.setOnClickListener(this);
		iv_extension.setOnClickListener(this);
		tv_extension.setOnClickListener(this);

		ll_refund = (LinearLayout) v.findViewById(R.id.my_refund_ll);
		ll_refund.setOnClickListener(this);

		iv_posts_left = (ImageView) v.findViewById(R.id.my_posts_left_iv);
		iv_posts = (ImageView) v.findViewById(R.id.my_posts_iv);
		tv_posts = (TextView) v.findViewById(R.id.my_posts_tv);
		iv_posts_left.setOnClickListener(this);
		iv_posts.setOnClickListener(this);
		tv_posts.setOnClickListener(this);

		ll_exchange = (LinearLayout) v.findViewById(R.id.my_enjoys_ll);
		ll_exchange.setOnClickListener(this);

		iv_favourites_left = (ImageView) v.findViewById(R.id.my_favourites_left_iv);
		iv_favourites = (ImageView) v.findViewById(R.id.my_favourites_iv);
		tv_favourites = (TextView) v.findViewById(R.id.my_favourites_tv);
		iv_favourites_left.setOnClickListener(this);
		iv_favourites.setOnClickListener(this);
		tv_favourites.setOnClickListener(this);

		iv_perinfo_left = (ImageView) v.findViewById(R.id.my_perinfo_left_iv);
		iv_perinfo = (ImageView) v.findViewById(R.id.my_perinfo_iv);
		tv_perinfo = (TextView) v.findViewById(R.id.my_perinfo_tv);
		iv_perinfo_left.setOnClickListener(this);
		iv_perinfo.setOnClickListener(this);
		tv_perinfo.setOnClickListener(this);

		iv_shippingadrs_left = (ImageView) v.findViewById(R.id.my_shippingadrs_left_iv);
		iv_shippingadrs = (ImageView) v.findViewById(R.id.my_shippingadrs_iv);
		tv_shippingadrs = (TextView) v.findViewById(R.id.my_shippingadrs_tv);
		iv_shippingadrs_left.setOnClickListener(this);
		iv_shippingadrs.setOnClickListener(this);
		tv_shippingadrs.setOnClickListener(this);

		iv_editpsw_left = (ImageView) v.findViewById(R.id.my_editpsw_left_iv);
		iv_editpsw = (ImageView) v.findViewById(R.id.my_editpsw_iv);
		tv_editpsw = (TextView) v.findViewById(R.id.my_editpsw_tv);
		iv_editpsw_left.setOnClickListener(this);
		iv_editpsw.setOnClickListener(this);
		tv_editpsw.setOnClickListener(this);

		iv_setting_left = (ImageView) v.findViewById(R.id.my_setting_left_iv);
		iv_setting = (ImageView) v.findViewById(R.id.my_setting_iv);
		tv_setting = (TextView) v.findViewById(R.id.my_setting_tv);
		iv_setting_left.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		tv_setting.setOnClickListener(this);

		btn_loginout = (Button) v.findViewById(R.id.my_loginout_btn);
		btn_loginout.setOnClickListener(this);

		ll_design = (LinearLayout) v.findViewById(R.id.my_body_design_ll);
		ll_design.setOnClickListener(this);

		ll_guarantee = (LinearLayout) v.findViewById(R.id.my_topinfo_guarantee_ll);
		// The guarantee text is only looked up here; onStart fills it. Its enclosing layout is
		// what receives the tap.
		tv_guarantee = (TextView) v.findViewById(R.id.my_topinfo_guarantee_tv);
		ll_guarantee.setOnClickListener(this);
	}

	/**
	 * 跳转至某个Activity
	 * 
	 * @param clz
	 */
	private void openNewActivity(Class clz) {
		// Started through the host activity, so no result comes back to this fragment's
		// onActivityResult.
		Intent intent = new Intent();
		intent.setClass(getActivity(), clz);
		getActivity().startActivity(intent);
	}

	/**
	 * 跳转至某个Activity
	 * 
	 * @param clz
	 */
	private void openNewActivity(Class clz, String id) {
		// The id travels under the key "CLASS_ID"; here it is used only for the posts screen,
		// which receives GlobalParams.PKID.
		Bundle bundle = new Bundle();
		bundle.putString("CLASS_ID", id);
		Intent intent = new Intent();
		intent.setClass(getActivity(), clz);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// All listeners set in this class, in the page and in the popup, arrive here and are told
		// apart only by view id.
		switch (v.getId()) {
		// -------------------------PopupWindow开始按钮相应--------------
		case R.id.my_pw_acticel_local_btn:// -----------从图库选择
			getLocalpic();
			break;
		case R.id.my_pw_acticel_camera_btn:// -----------拍照
			getCameraPic();
			break;
		// -------------------------PopupWindow结束按钮相应--------------

		case R.id.my_shopping_car_left_iv:
			openNewActivity(MyShoppingCarActivity.class);
			break;
		case R.id.my_shopping_car_tv:
			openNewActivity(MyShoppingCarActivity.class);
			break;
		case R.id.my_shopping_car_iv:
			openNewActivity(MyShoppingCarActivity.class);
			break;

		case R.id.my_orders_left_iv:
			openNewActivity(MyOrdersActivity.class);
			break;
		case R.id.my_orders_tv:
			openNewActivity(MyOrdersActivity.class);
			break;
		case R.id.my_orders_iv:
			openNewActivity(MyOrdersActivity.class);
			break;

		case R.id.my_refund_ll:
			openNewActivity(MyOrderReturnsActivity.class);
			break;
		case R.id.my_enjoys_ll:
			openNewActivity(MyExchangeActivity.class);
			break;
		case R.id.my_extension_left_iv:
			openNewActivity(MyExtensionActivity.class);
			break;
		case R.id.my_extension_tv:
			openNewActivity(MyExtensionActivity.class);
			break;
		case R.id.my_extension_iv:
			openNewActivity(MyExtensionActivity.class);
			break;

		case R.id.my_posts_left_iv:
			openNewActivity(NearbyDetailSwappostsActivity.class, GlobalParams.PKID);
			break;
		case R.id.my_posts_tv:
			openNewActivity(NearbyDetailSwappostsActivity.class, GlobalParams.PKID);
			break;
		case R.id.my_posts_iv:
			openNewActivity(NearbyDetailSwappostsActivity.class, GlobalParams.PKID);
			break;

		case R.id.my_favourites_left_iv:
			openNewActivity(MyFavouritesActivity.class);
			break;
		case R.id.my_favourites_tv:
			openNewActivity(MyFavouritesActivity.class);
			break;
		case R.id.my_favourites_iv:
			openNewActivity(MyFavouritesActivity.class);
			break;

		case R.id.my_perinfo_left_iv:
			openNewActivity(MyPerinfoActivity.class);
			break;
		case R.id.my_perinfo_tv:
			openNewActivity(MyPerinfoActivity.class);
			break;
		case R.id.my_perinfo_iv:
			openNewActivity(MyPerinfoActivity.class);
			break;

		case R.id.my_shippingadrs_left_iv:
			openNewActivity(MyShipadrsActivity.class);
			break;
		case R.id.my_shippingadrs_tv:
			openNewActivity(MyShipadrsActivity.class);
			break;
		case R.id.my_shippingadrs_iv:
			openNewActivity(MyShipadrsActivity.class);
			break;

		case R.id.my_editpsw_left_iv:
			openNewActivity(MyEditpswActivity.class);
			break;
		case R.id.my_editpsw_tv:
			openNewActivity(MyEditpswActivity.class);
			break;
		case R.id.my_editpsw_iv:
			openNewActivity(MyEditpswActivity.class);
			break;

		case R.id.my_setting_left_iv:
			openNewActivity(MySettingActivity.class);
			break;
		case R.id.my_setting_tv:
			openNewActivity(MySettingActivity.class);
			break;
		case R.id.my_setting_iv:
			openNewActivity(MySettingActivity.class);
			break;
		case R.id.my_body_design_ll:
			link();
			break;
		// Logging out nulls TOKEN and UINFO, then hands this fragment to the host's switchFragment
		// and sets style 1. The cast requires the host to be MainTabActivity, else it throws
		// ClassCastException.
		case R.id.my_loginout_btn:

			// 清除全局参数
			GlobalParams.TOKEN = null;
			GlobalParams.UINFO = null;

			MainTabActivity tab = (MainTabActivity) getActivity();
			tab.switchFragment(this);
			tab.setCurrentStyle(1);
			break;

		case R.id.imageview_id2:
			// The popup is full-screen and centred; the avatar view only supplies the window to
			// attach to.
			openNewPopWindow(pw_addpic, mi_head);

			break;
		case R.id.my_topinfo_guarantee_ll:
			openNewActivity(MyBailActivity.class);
			break;

		case R.id.my_pw_acticel_cancel_btn:
			// Only closes the popup; no activity is started.
			dismissPopWindow(pw_addpic);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Everything below is inside one try, so any exception (for example a null mCameraFilePath
		// or a missing activity) is logged and dropped. Results other than RESULT_OK are ignored,
		// so a cancelled camera, picker or crop changes nothing.
		try {
			Log.v("回调", resultCode + " | " + requestCode);
			Activity activity = getActivity();
			if (resultCode == activity.RESULT_OK) {
				switch (requestCode) {
				case 1001:// 调用相机拍照
					Log.v("提示", "拍照的回调");
					// The camera wrote the photo to mCameraFilePath; the crop reads that file and
					// writes its output back to the same path.
					startPhotoZoom(Uri.fromFile(new File(mCameraFilePath))); // 对图片进行裁剪处理
					break;
				case 1002:// 调用相册
					// The picked path is read from the adapter's static mSelectedImage list, not
					// from the returned intent; the intent only has to be non-null.
					if (intent != null) {
						imagePaths.clear();
						List<String> al = LoadImageAdapter.mSelectedImage;
						if (al != null && !al.isEmpty()) {
							StringBuilder sb = new StringBuilder(LoadImageAdapter.mSelectedImage.get(0).toString());
							// Strips everything up to the last slash, e.g. "/sdcard/DCIM/a.jpg"
							// becomes "a.jpg", giving LOCAL_SAVE_PATH + "a.jpg" as the crop
							// output. Unlike the camera path, no separator is inserted here. The
							// crop reads the original file and writes the copy.
							sb.delete(0, sb.lastIndexOf("/") + 1);
							Log.v("sb", sb.toString());
							mCameraFilePath = GlobalParams.LOCAL_SAVE_PATH + sb.toString();
							startPhotoZoom(Uri.fromFile(new File(LoadImageAdapter.mSelectedImage.get(0).toString())));
						}
						// Clearing the static selection means the next picker session starts from
						// only what getLocalpic adds.
						LoadImageAdapter.mSelectedImage.clear();

						pw_addpic.dismiss();
					}
					break;
				case 1004:// 裁剪返回的结果
					// Fixing headPicLocation before the thread starts makes the upload and the
					// later decode in the handler use the same file.
					headPicLocation = mCameraFilePath;
					
					new Thread(uploadHeadPic).start();
					pw_addpic.dismiss();
					
					break;
				}
			}
		} catch (Exception e) {
			Log.v("提示", e.toString());
		}

	}

	public void initPopUpWindow() {
		v_addpic = getActivity().getLayoutInflater().inflate(R.layout.my_popup_avataredit, null);
		// A full-screen popup that is not focusable when built; setFocusable(true) is applied
		// right after so it can take input focus. Its three buttons share this fragment's
		// listener.
		pw_addpic = new PopupWindow(v_addpic, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		pw_addpic.setFocusable(true);
		btn_camera = (Button) v_addpic.findViewById(R.id.my_pw_acticel_camera_btn);
		btn_local = (Button) v_addpic.findViewById(R.id.my_pw_acticel_local_btn);
		btn_cancel = (Button) v_addpic.findViewById(R.id.my_pw_acticel_cancel_btn);

		btn_camera.setOnClickListener(this);
		btn_local.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 打开POPUPWINDOW
	 * 
	 * @param pw
	 */
	private void openNewPopWindow(PopupWindow pw, View v) {
		// Does nothing when the popup is null; offsets 0,0 with CENTER place it in the middle of
		// the window.
		if (pw != null) {
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * POPUPWINDOW消失
	 * 
	 * @param pw
	 */
	private void dismissPopWindow(PopupWindow pw) {
		// Safe to call when the popup is null or already hidden; dismiss runs only when it is
		// showing.
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
		}
	}

	/**
	 * 从相机获取头像图片
	 * 
	 */
	private void getCameraPic() {
		String path = GlobalParams.LOCAL_SAVE_PATH;

		// Builds "<save path>/<current millis>.jpg", so each capture gets a fresh file name unless
		// two are taken in the same millisecond.
		mCameraFilePath = new StringBuilder(String.valueOf(path)).append("/").append(System.currentTimeMillis()).append(".jpg")
				.toString();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera writes the full image to that file, which is why the 1001
		// result reads mCameraFilePath and not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		startActivityForResult(intent, 1001);
	}

	/**
	 * 从本地图库选择图片
	 */
	private void getLocalpic() {
		Intent intent = new Intent();
		// Seeds the picker's shared static selection from imagePaths, skipping "add" entries, then
		// sets imagesize to 1 before launching it with request code 1002.
		for (int i = 0; i < imagePaths.size(); i++) {
			if (!imagePaths.get(i).equals("add")) {
				LoadImageAdapter.mSelectedImage.add(imagePaths.get(i));
			}
		}
		LoadImageAdapter.imagesize = 1;
		intent.setClass(getActivity(), CommonImageSelectedActivity.class);
		startActivityForResult(intent, 1002);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 aspect crop, written as JPEG to mCameraFilePath; the
		// result returns as request code 1004.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		intent.putExtra("outputFormat", "JPEG");

		startActivityForResult(intent, 1004);
	}

	private void link() {
		// Opens the link in whatever app handles ACTION_VIEW; if none exists, startActivity throws
		// ActivityNotFoundException, which is not caught here.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.design-studio.example"));
		startActivity(intent);
	}

}
