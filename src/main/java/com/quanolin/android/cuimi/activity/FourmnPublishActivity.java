/*
 * Lets the user write a forum post with a title, a body and images, then submits it on a
 * background thread. The imagePaths list backs the image grid and ends with the literal "add"
 * entry while fewer than nine images are present; tapping that cell opens a popup whose camera,
 * gallery and cancel buttons all go through onClick. Camera shots pass through a crop request
 * before being appended, and gallery picks are exchanged through the static
 * LoadImageAdapter.mSelectedImage list; both come back in onActivityResult. The PublishArticel
 * runnable reports its outcome through handler messages, which show toasts and close the screen on
 * success.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.CommonImageGridViewAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FourmnPublishActivity extends CommonActivity implements
		View.OnClickListener {

	private EditText et_title;
	private EditText et_content;
	private Button btn_commit;
	private GridView gv_images;

	/**
	 * Holds the chosen image file paths plus the "add" entry that marks the add-image cell; the
	 * same list is passed unchanged to publishArticel.
	 */
	private List<String> imagePaths = new ArrayList<String>();

	private PopupWindow pw_addpic;
	private View v_addpic;
	private Button btn_camera;
	private Button btn_local;
	private Button btn_cancel;

	private FourmnData fData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though it starts with text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_my_posts_publish);
		fData = new FourmnData(this);
		initButton();
		// The popup's buttons register this activity as their listener, so onClick handles them
		// alongside the commit button.
		initPopUpWindow();

	}

	private void initButton() {
		gv_images = (GridView) findViewById(R.id.my_posts_publish_image_gv);
		btn_commit = (Button) findViewById(R.id.fourmn_publish_commit_btn);
		et_content = (EditText) findViewById(R.id.my_posts_publish_content_tv);
		et_title = (EditText) findViewById(R.id.my_posts_publish_title_tv);
		btn_commit.setOnClickListener(this);
		// Seeds the grid with the add cell so an empty draft still shows one tappable cell.
		imagePaths.add("add");
		setAdapter();
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add cell opens the chooser; taps on images already chosen do nothing.
				if (imagePaths.get(position).equals("add")) {

					openNewPopWindow(pw_addpic, gv_images);
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		// Exceptions thrown while handling any of the four buttons are caught and ignored.
		try {
			switch (v.getId()) {
			case R.id.my_pw_acticel_cancel_btn:
				dismissPopWindow(pw_addpic);
				break;
			case R.id.my_pw_acticel_camera_btn:
				getCameraPic();
				break;
			case R.id.my_pw_acticel_local_btn:
				getLocalpic();

				break;
			case R.id.fourmn_publish_commit_btn:
				// A blank title or body (after trimming) shows the same failure toast as a failed
				// request, and no request is made.
				if(TextUtils.isEmpty(et_title.getText().toString().trim()) || TextUtils.isEmpty(et_content.getText().toString().trim())){
					handler.sendEmptyMessage(3021);
					break;
				}
				// Publishing also requires a non-empty login token.
				if(GlobalParams.TOKEN == null || GlobalParams.TOKEN.equals("")){
					handler.sendEmptyMessage(3021);
					break;
				}
				// The request runs off the main thread; its result comes back only through handler
				// messages.
				new Thread(PublishArticel).start();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Log.v("回调", resultCode + " | "
					+ requestCode);
			// Cancelled results are ignored, so nothing is added to the grid.
			if (resultCode == Activity.RESULT_OK) {

				switch (requestCode) {
				case 1001:
					Log.v("提示", "拍照的回调");
					// The camera wrote the full image to mCameraFilePath; it then goes to the crop
					// screen, which writes back to the same file.
					startPhotoZoom(Uri.fromFile(new File(mCameraFilePath)));
					break;
				case 1002:
					if (data != null) {
						// The gallery result replaces the whole list, because getLocalpic
						// preloaded the current images into the selector and the returned list is
						// the full selection.
						imagePaths.clear();
						List<String> list = LoadImageAdapter.mSelectedImage;

						if (imagePaths.size() > 0 && imagePaths.size() < 10) {
							if (imagePaths.get(imagePaths.size() - 1).equals(
									"add")) {

								imagePaths.remove(imagePaths.size() - 1);
							}

						}
						Log.v("选择的图片数", list.size() + "");
						imagePaths.addAll(list);
						
						// The add cell is re-appended only while fewer than nine entries remain:
						// eight images get an add cell at index 8, nine get none.
						if (imagePaths.size() < 9) {
							imagePaths.add("add");
						}
						setAdapter();
						// The shared static list is emptied so the next gallery visit starts from
						// imagePaths alone.
						LoadImageAdapter.mSelectedImage.clear();
						pw_addpic.dismiss();
					}
					break;
				// After cropping, the trailing "add" is swapped for the cropped file and re-added
				// if there is room, e.g. [a, add] becomes [a, path, add].
				case PHOTO_REQUEST_CUT:
					if (imagePaths.size() > 0 && imagePaths.size() < 10) {
						if (imagePaths.get(imagePaths.size() - 1).equals("add")) {

							imagePaths.remove(imagePaths.size() - 1);
						}
						imagePaths.add(mCameraFilePath);
						if (imagePaths.size() < 9) {
							imagePaths.add("add");
						}
						setAdapter();
						pw_addpic.dismiss();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.v("提示", e.toString());
		}

	}

	public void initPopUpWindow() {
		v_addpic = getLayoutInflater()
				.inflate(R.layout.my_popup_avataredit, null);
		pw_addpic = new PopupWindow(v_addpic, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_addpic.setFocusable(true);

		btn_camera = (Button) v_addpic
				.findViewById(R.id.my_pw_acticel_camera_btn);
		btn_local = (Button) v_addpic.findViewById(R.id.my_pw_acticel_local_btn);
		btn_cancel = (Button) v_addpic
				.findViewById(R.id.my_pw_acticel_cancel_btn);
		btn_camera.setOnClickListener(this);
		btn_local.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	private void setAdapter() {
		// A new adapter is built on every change, with 9 as its limit.
		gv_images.setAdapter(new CommonImageGridViewAdapter(this, imagePaths, 9));
		ViewGroup.LayoutParams params = gv_images.getLayoutParams();
		// Rows are (n - 1) / 3 + 1 for n entries, each a third of the screen width minus 10
		// pixels: 4 entries give 2 rows, so 2 * (360 - 10) = 700 on a 1080-pixel-wide screen.
		params.height = ((imagePaths.size() - 1) / 3 + 1)
				* (ScreenUtils.getScreenWidth(this) / 3 - 10);
	}

	private String mCameraFilePath;

	private void getCameraPic() {
		String imagePath = GlobalParams.LOCAL_SAVE_PATH;
		// The timestamped path is kept in a field because the camera and crop results are read
		// back from this file in onActivityResult.
		mCameraFilePath = imagePath + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraFilePath)));
		startActivityForResult(intent, 1001);
	}

	private void getLocalpic() {
		Intent intent = new Intent();
		// Copies every current image except the add entry into the selector's static list so they
		// show as already selected.
		for (int i = 0; i < imagePaths.size(); i++) {
			if (!imagePaths.get(i).equals("add")) {
				LoadImageAdapter.mSelectedImage.add(imagePaths.get(i));
			}
		}
		// Sets the selector's static cap to nine images.
		LoadImageAdapter.imagesize = 9;
		intent.setClass(this, CommonImageSelectedActivity.class);
		startActivityForResult(intent, 1002);
	}


	private static final int PHOTO_REQUEST_CUT = 1004;

	public void startPhotoZoom(Uri uri) {


		// Asks a crop screen for a square 1:1 crop saved as JPEG over the same camera file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(new File(mCameraFilePath)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void openNewPopWindow(PopupWindow pw, View v) {

		if (pw != null) {
			// Centres the full-screen popup over the window, anchored on the grid view.
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}

	}

	private void dismissPopWindow(PopupWindow pw) {

		if (pw != null && pw.isShowing()) {
			pw.dismiss();

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so toasts and finish() are allowed here. 3020 means
			// published, 3021 means any failure, 1000 no network.
			switch (msg.what) {
			case 1000:
				Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 3020:
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3021:
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread and reads the text fields from there; any exception is logged and
	 * reported as a failure.
	 */
	Runnable PublishArticel = new Runnable() {

		@Override
		public void run() {

			try {
				// Without a network the request is skipped and only the no-network toast appears.
				if (!NetWorkHelper.isNetworkAvailable(FourmnPublishActivity.this)) {
					handler.sendEmptyMessage(1000);
				}else {
					if(fData.publishArticel(et_title.getText().toString().trim(), et_content.getText().toString().trim(), imagePaths)){
						handler.sendEmptyMessage(3020);
					}else {
						handler.sendEmptyMessage(3021);
					}
				}
			} catch (Exception e) {
				Log.v("发布帖子", e.toString());
				handler.sendEmptyMessage(3021);
			}
		}
	};
}
