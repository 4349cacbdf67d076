/*
 * Lets the user pick up to LoadImageAdapter.imagesize local images from a grid. onCreate starts a
 * thread that recursively scans external storage, sorts the files by modification time and fills
 * images. The thread then sends message 1, and the handler builds the adapter on the main thread.
 * Selection is kept in the static LoadImageAdapter.mSelectedImage, which the caller fills before
 * opening this screen and reads after RESULT_OK. Leaving with back clears that list.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地图片选择：列出设备存储上的图片，最多选 LoadImageAdapter.imagesize 张，
 * 选中的绝对路径放在 LoadImageAdapter.mSelectedImage，点“完成”返回 RESULT_OK。
 */
public class CommonImageSelectedActivity extends CommonActivity implements
		View.OnClickListener {

	private GridView gv_images;
	private Button btn_complete;

	/**
	 * Filled only by the scanning thread, before message 1 is sent; the grid gets its adapter only
	 * after that, so clicks never see a partly filled list.
	 */
	private List<String> images = new ArrayList<String>();
	private LoadImageAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent once, when the scan is done.
			case 1:
				// 扫描完成
				adapter = new LoadImageAdapter(CommonImageSelectedActivity.this, images);
				gv_images.setAdapter(adapter);
				if (images.size() == 0) {
					T.showShort(CommonImageSelectedActivity.this, "没有找到图片");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_selected);

		gv_images = (GridView) findViewById(R.id.common_image_selected_gv);
		btn_complete = (Button) findViewById(R.id.common_image_selected_complete_btn);
		btn_complete.setOnClickListener(this);
		setCompleteText();

		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = images.get(position);
				// Clicking a selected image deselects it. A new image is added only while fewer
				// than imagesize are selected; otherwise a toast is shown and nothing changes.
				if (LoadImageAdapter.mSelectedImage.contains(path)) {
					LoadImageAdapter.mSelectedImage.remove(path);
				} else if (LoadImageAdapter.mSelectedImage.size() >= LoadImageAdapter.imagesize) {
					T.showShort(CommonImageSelectedActivity.this, "最多只能选择"
							+ LoadImageAdapter.imagesize + "张图片");
					return;
				} else {
					LoadImageAdapter.mSelectedImage.add(path);
				}
				// Redraws the check marks, which the adapter reads from mSelectedImage.
				adapter.notifyDataSetChanged();
				setCompleteText();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<File> files = new ArrayList<File>();
				scan(Environment.getExternalStorageDirectory(), files);
				// 最新的图片在前
				Collections.sort(files, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						// Arguments are reversed, so a larger lastModified sorts first.
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				for (File f : files) {
					images.add(f.getAbsolutePath());
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 找出目录下（不含隐藏目录）所有的图片文件
	 */
	private void scan(File dir, List<File> files) {
		// listFiles returns null for unreadable paths or non-directories; such entries end this
		// branch of the recursion quietly.
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			// Lower-casing makes the extension test case-insensitive, e.g. "IMG.JPG" matches
			// ".jpg".
			String name = f.getName().toLowerCase();
			// Any name starting with a dot is skipped, whether it is a file or a directory.
			if (name.startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				scan(f, files);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".png") || name.endsWith(".gif")
					|| name.endsWith(".bmp")) {
				files.add(f);
			}
		}
	}

	private void setCompleteText() {
		// Shows selected/maximum, e.g. "完成(2/3)".
		btn_complete.setText("完成(" + LoadImageAdapter.mSelectedImage.size() + "/"
				+ LoadImageAdapter.imagesize + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_image_selected_complete_btn:
			// The Intent is empty; the chosen paths are in the static list. A non-null Intent
			// still lets callers that check data != null take the result.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}

	/**
	 * 返回时不带结果；调用者下次打开时会重新放入已有的图片，所以这里清空
	 */
	@Override
	public void goBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Clears the shared selection so that images put in by the caller are not kept after a
		// cancel.
		LoadImageAdapter.mSelectedImage.clear();
		setResult(RESULT_CANCELED);
		finish();
	}
}
