package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays image paths as read-only square thumbnails, four per row. Rows are recycled through a
 * ViewHolder. Tapping any thumbnail opens ImagePagerActivity at that index with the whole path
 * list.
 */
public class CommonImageGridViewAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	public List<String> imagePaths;
	private Activity act;
	private int size;

	public CommonImageGridViewAdapter2(Activity act, List<String> imagePaths,
			int size) {
		this.act = act;
		this.imagePaths = imagePaths;
		inflater = act.getLayoutInflater();
		this.size = size - 1;
	}

	@Override
	public int getCount() {

		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This final copy lets the click listener capture the position of this bind.
		final int p = position;
		String path = (String) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_image_frame, parent,
					false);
			holder.ll_container = (LinearLayout) convertView
					.findViewById(R.id.common_small_image_ll);
			ViewGroup.LayoutParams params = holder.ll_container.getLayoutParams();
			// The size is set only when the row is inflated; recycled rows keep it. For example,
			// 1080 px gives (1080−120)/4 = 240 px.
			params.width = params.height = (ScreenUtils.getScreenWidth(act) - 120) / 4;
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.common_small_image_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.v("地址", path);
		holder.iv_image.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 100));
		// A new listener replaces the old one on every bind, so a recycled view opens the position
		// it now shows.
		holder.iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagePaths != null && imagePaths.size() > 0) {
					Intent intent = new Intent(act, ImagePagerActivity.class);
					intent.putExtra("image_index", p);
					intent.putStringArrayListExtra("image_urls",
							(ArrayList<String>) imagePaths);
					act.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_container;
		ImageView iv_image;
	}
}
