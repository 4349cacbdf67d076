/*
 * Grid adapter for the local image picker: each cell shows a thumbnail of a path and a check icon
 * that shows whether the path is in the static mSelectedImage list. The static fields are shared
 * by all callers, so a caller sets imagesize and fills mSelectedImage before opening the picker,
 * and reads and clears them afterwards.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择的表格：显示设备上的图片和是否选中。
 * mSelectedImage 是选中图片的绝对路径（打开选择页前由调用者放入已有的图片），imagesize 是最多可选的张数。
 */
public class LoadImageAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * Shared across screens and picker sessions; only callers and the picker's back handling clear
	 * it.
	 */
	public static List<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Read by the picker to limit selections; 9 holds until a caller sets another value.
	 */
	public static int imagesize = 9;

	private Activity act;
	/**
	 * Absolute file paths in display order; the list is used as is, not copied.
	 */
	private List<String> list;

	public LoadImageAdapter(Activity act, List<String> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(
					R.layout.common_image_selected_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.common_image_selected_item_iv);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.common_image_selected_item_check_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		// A thumbnail is requested for the path with size 160 on each getView call, on the main
		// thread.
		holder.iv.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 160));
		// Selection is looked up by path, so the picker's add/remove changes show after
		// notifyDataSetChanged.
		holder.iv_check.setImageResource(mSelectedImage.contains(path) ? R.drawable.common_circle_select
				: R.drawable.common_circle_unselect);
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public ImageView iv_check;
	}
}
