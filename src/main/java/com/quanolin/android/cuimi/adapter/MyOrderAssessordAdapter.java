/*
 * Drives a list of order items in which each row lets the user pick a star rating, type a comment
 * and attach pictures. Per-row state lives in three structures keyed by row position: the static
 * rating map, the static comment map and the image path list. The constructor fills all three
 * through initDate, so positions must match the order list given at construction. getView binds
 * each row from that state and wires star taps to onClick, typing to the comment map, and taps on
 * the grid's add cell to a popup. The popup's camera and album buttons start activities for result
 * and keep the row of the pending request in the static CODE_ fields.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.CommonImageSelectedActivity;
import com.quanolin.android.cuimi.model.Orders;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 晒单
 * 
 */
public class MyOrderAssessordAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Orders shown, one row each. Rows are prepared only by initDate at construction, so the list
	 * should keep its size afterwards: getView unboxes map entries that exist only for the
	 * original positions.
	 */
	public List<Orders> list;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row most recently bound. setAdapter reads this field, so it must be set for
	 * the current row before that call.
	 */
	private ViewHolder holder = null;
	/**
	 * Rating per row, from 0 to 5. The map is static and so shared by all instances; each
	 * constructor replaces it with a new map.
	 */
	public static HashMap<Integer, Integer> isSelected;// 被选择的项数0 1 2 3 4 5
														// 代表星级
	public static HashMap<Integer, String> mData;// 用来存评论
	private int index = -1;
	private Activity act;
	// =====================pop=====================//
	private View v_addpic;
	public PopupWindow pw_addpic;
	private Button btn_camera, btn_local, btn_cancel;
	/**
	 * Row positions of the pending camera, album and crop requests; each is -1 until such a
	 * request is started.
	 */
	public static int CODE_CAREMA = -1;
	public static int CODE_LOCAL = -1;
	public static int CODE_CUT_IMG = -1;
	/**
	 * One path list per row. After initDate, index 0 holds the literal "add", which marks the grid
	 * cell that opens the picture popup.
	 */
	public List<List<String>> imagelist;
	/**
	 * Full path chosen for the next camera shot; startPhotoZoom writes its crop result to the same
	 * file.
	 */
	public String mCameraFilePath;

	public MyOrderAssessordAdapter(Activity act, List<Orders> list) {
		this.act = act;
		mInflater = act.getLayoutInflater();
		this.list = list;
		isSelected = new HashMap<Integer, Integer>();
		mData = new HashMap<Integer, String>();
		imagelist = new ArrayList<List<String>>();
		initDate();
	}

	/**
	 * 评论内容
	 * 
	 * @return
	 */
	public static HashMap<Integer, String> getData() {
		return mData;
	}

	/**
	 * 保存用户输入的数据
	 * 
	 * @param mData
	 */
	public static void setData(HashMap<Integer, String> mData) {
		MyOrderAssessordAdapter.mData = mData;
	}

	public static HashMap<Integer, Integer> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Integer> isSelected) {
		MyOrderAssessordAdapter.isSelected = isSelected;
	}

	/**
	 * For a list of three orders this leaves ratings {0:0, 1:0, 2:0}, three empty comments and
	 * three image lists each holding ["add"]; a null or empty list adds nothing.
	 */
	private void initDate() {
		// 初始化数据
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, 0);
				getData().put(i, "");
				imagelist.add(i, new ArrayList<String>());
				imagelist.get(i).add(0, "add");
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView iv_picture; // 商品图片,
		TextView tv_name; // 商品标题
		TextView tv_price;
		ImageView iv_starone; // 星级图片
		ImageView iv_startwo;
		ImageView iv_starthree;
		ImageView iv_starfour;
		ImageView iv_starfive;
		EditText et_contents; // 评论输入
		GridView gv_image;
	}

	/**
	 * Called for each visible row; every field is set again because convertView may have been
	 * showing another row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.mdl_my_order_assessord_body_block, null);
			holder = new ViewHolder();
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_picture_iv);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.my_order_assessord_body_block_name_tv);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.my_order_assessord_body_block_price_tv);
			holder.iv_starone = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_starone_iv);
			holder.iv_startwo = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_startwo_iv);
			holder.iv_starthree = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_starthree_iv);
			holder.iv_starfour = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_starfour_iv);
			holder.iv_starfive = (ImageView) convertView
					.findViewById(R.id.my_order_assessord_body_block_starfive_iv);
			holder.et_contents = (EditText) convertView
					.findViewById(R.id.my_order_assessord_body_block_contents_et);
			holder.gv_image = (GridView) convertView
					.findViewById(R.id.my_order_assessord_body_block_image_gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置商品图片.
		holder.iv_picture.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSproduct_pic()));
		holder.tv_name.setText(list.get(position).getSproduct_name());
		holder.tv_price.setText(list.get(position).getNsum_amount());
		// Star k is orange when the row's rating is at least k and grey otherwise; for example, a
		// rating of 3 lights the first three stars.
		holder.iv_starone.setImageResource(getIsSelected().get(position) >= 1 ? R.drawable.mdl_my_order_assessord_star_o
						: R.drawable.mdl_my_order_assessord_star_g);
		holder.iv_startwo.setImageResource(getIsSelected().get(position) >= 2 ? R.drawable.mdl_my_order_assessord_star_o
						: R.drawable.mdl_my_order_assessord_star_g);
		holder.iv_starthree
				.setImageResource(getIsSelected().get(position) >= 3 ? R.drawable.mdl_my_order_assessord_star_o
						: R.drawable.mdl_my_order_assessord_star_g);
		holder.iv_starfour
				.setImageResource(getIsSelected().get(position) >= 4 ? R.drawable.mdl_my_order_assessord_star_o
						: R.drawable.mdl_my_order_assessord_star_g);
		holder.iv_starfive
				.setImageResource(getIsSelected().get(position) >= 5 ? R.drawable.mdl_my_order_assessord_star_o
						: R.drawable.mdl_my_order_assessord_star_g);
		// 设置图片
		setAdapter(position);
		// Each star carries its row position as its tag, so the one onClick shared by all rows
		// knows which row to change.
		holder.iv_starone.setTag(position);
		holder.iv_starone.setOnClickListener(this);
		holder.iv_startwo.setTag(position);
		holder.iv_startwo.setOnClickListener(this);
		holder.iv_starthree.setTag(position);
		holder.iv_starthree.setOnClickListener(this);
		holder.iv_starfour.setTag(position);
		holder.iv_starfour.setOnClickListener(this);
		holder.iv_starfive.setTag(position);
		holder.iv_starfive.setOnClickListener(this);
		holder.et_contents.setTag(position);
		// A row view recycled from another row shows the comment stored for this row.
		if (!getData().get(position).equals(holder.et_contents.getText().toString().trim())) {
			holder.et_contents.setText(getData().get(position));
		}
		// Captured in a final local so the watcher reads the view's tag at the moment the text
		// changes, not the position at bind time.
		final EditText et_contents = holder.et_contents;
		holder.et_contents.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 手指抬起时记录当前输入的评论位置
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = (Integer) v.getTag();
				}
				return false;
			}
		});
		holder.et_contents.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The text is stored under the row this view is bound to now (its tag), also when
			// getView sets it.
			public void afterTextChanged(Editable s) {
				Log.v("tag", index + "");
				getData().put((Integer) et_contents.getTag(), s.toString().trim());
			}
		});
		// The grid's tag holds the row, because onItemClick's own position parameter is the cell
		// index within the grid.
		holder.gv_image.setTag(position);
		holder.gv_image
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int pos = (Integer) parent.getTag();
						// Only the "add" cell reacts; the popup is rebuilt for this row before it
						// is shown over the tapped cell.
						if (imagelist.get(pos).get(position).equals("add")) {
							initPopUpWindow(pos);
							openNewPopWindow(pw_addpic, view);
						}
					}
				});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Star views and popup buttons share this handler; the view id picks the action and the
		// view's tag gives the row.
		switch (v.getId()) { // 点击星级
		case R.id.my_order_assessord_body_block_starone_iv:
			// The first star toggles: tapping it at rating 1 clears the rating to 0, and at any
			// other rating sets it to 1. The other stars set the rating to their own number.
			if (getIsSelected().get((Integer) v.getTag()) == 1) {
				getIsSelected().put((Integer) v.getTag(), 0);
			} else {
				getIsSelected().put((Integer) v.getTag(), 1);
			}
			// Redraws the rows so the star images follow the new rating.
			notifyDataSetChanged();
			break;
		case R.id.my_order_assessord_body_block_startwo_iv:
			getIsSelected().put((Integer) v.getTag(), 2);
			notifyDataSetChanged();
			break;
		case R.id.my_order_assessord_body_block_starthree_iv:
			getIsSelected().put((Integer) v.getTag(), 3);
			notifyDataSetChanged();
			break;
		case R.id.my_order_assessord_body_block_starfour_iv:
			getIsSelected().put((Integer) v.getTag(), 4);
			notifyDataSetChanged();
			break;
		case R.id.my_order_assessord_body_block_starfive_iv:
			getIsSelected().put((Integer) v.getTag(), 5);
			notifyDataSetChanged();
			break;
		case R.id.my_pw_acticel_local_btn:// 从本地获取
			getLocalpic((Integer) v.getTag());
			break;
		case R.id.my_pw_acticel_camera_btn:// 拍照
			getCameraPic((Integer) v.getTag());
			break;
		// The cancel button carries no tag, so this case reads none.
		case R.id.my_pw_acticel_cancel_btn:// 取消
			dismissPopWindow(pw_addpic);
			break;
		}
	}

	/**
	 * Builds a fresh full-screen, focusable popup on each call. It tags the camera and album
	 * buttons with the row, which onClick passes to getCameraPic or getLocalpic.
	 */
	public void initPopUpWindow(int position) {
		v_addpic = mInflater.inflate(R.layout.my_popup_avataredit, null);
		pw_addpic = new PopupWindow(v_addpic, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_addpic.setFocusable(true);
		btn_camera = (Button) v_addpic.findViewById(R.id.my_pw_acticel_camera_btn);
		btn_local = (Button) v_addpic.findViewById(R.id.my_pw_acticel_local_btn);
		btn_cancel = (Button) v_addpic.findViewById(R.id.my_pw_acticel_cancel_btn);
		btn_camera.setTag(position);
		btn_camera.setOnClickListener(this);
		btn_local.setTag(position);
		btn_local.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * Gives the grid a new image adapter over this row's path list with a limit of 5, then sizes
	 * the grid for three cells per line.
	 */
	public void setAdapter(int position) {
		holder.gv_image.setAdapter(new CommonImageGridViewAdapter(act,
				imagelist.get(position), 5));
		ViewGroup.LayoutParams params = holder.gv_image.getLayoutParams();
		// (size - 1) / 3 + 1 is size / 3 rounded up, counting the "add" cell. For 4 entries this
		// gives 2 lines; on a 1080-pixel-wide screen each line is 1080 / 3 - 10 = 350, so the
		// height is 700.
		params.height = (((imagelist.get(position).size() - 1) / 3) + 1)
				* ((ScreenUtils.getScreenWidth(act)) / 3 - 10);
	}

	/**
	 * 通过照相取图片
	 */
	private void getCameraPic(int position) {
		// The shot is named after the current time in milliseconds plus ".jpg" under the save
		// path, and that file is handed to the camera through EXTRA_OUTPUT.
		String path = GlobalParams.LOCAL_SAVE_PATH;
		// 保存至本地
		mCameraFilePath = new StringBuilder(String.valueOf(path)).append("/")
				.append(System.currentTimeMillis()).append(".jpg").toString();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraFilePath)));
		// Only the row is recorded here; the result for request code 1001 is delivered to the
		// activity.
		CODE_CAREMA = position;
		act.startActivityForResult(intent, 1001);
	}

	/**
	 * 通过相册获取相片
	 */
	private void getLocalpic(int position) {
		Intent intent = new Intent();
		// Paths already attached to this row are put into LoadImageAdapter.mSelectedImage before
		// the picker starts, skipping the "add" marker.
		for (int i = 0; i < imagelist.get(position).size(); i++) {
			if (!imagelist.get(position).get(i).equals("add")) {
				LoadImageAdapter.mSelectedImage.add(imagelist.get(position).get(i));
			}
		}
		intent.setClass(act, CommonImageSelectedActivity.class);
		LoadImageAdapter.imagesize = 5;
		CODE_LOCAL = position;
		act.startActivityForResult(intent, 1002);
	}

	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri, int position) {
		// 调用系统的裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置Uri和类型，Uri应该是一个从file://或者从content://开头的
		intent.setDataAndType(uri, "image/*");
		// Asks the crop activity for a 1:1 aspect ratio and to write its result over
		// mCameraFilePath. That path must already be set by getCameraPic, because new File throws
		// NullPointerException on a null path.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置图片输出
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraFilePath)));
		intent.putExtra("outputFormat", "JPEG");
		// 记录位置
		CODE_CUT_IMG = position;
		act.startActivityForResult(intent, 1004);// 设置裁剪图片
	}

	/**
	 * =====PopUpWindow的操作============================================================
	 * ======
	 **/
	/**
	 * 打开一个pop
	 * 
	 */
	private void openNewPopWindow(PopupWindow pw, View v) {
		// A null popup is ignored; otherwise it is shown centred in the window of the given view.
		if (pw != null) {
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 关闭一个pop
	 * 
	 */
	private void dismissPopWindow(PopupWindow pw) {
		// Dismisses only a popup that exists and is showing, so a repeated cancel does nothing.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}
}
