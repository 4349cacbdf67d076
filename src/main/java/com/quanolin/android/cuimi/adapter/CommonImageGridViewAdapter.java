package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.util.List;

/**
 * Shows picked image paths as deletable thumbnails, three per row, with the literal path "add"
 * drawn as an add tile. The caller's list is shared and changed in place: the delete button
 * removes a path, and the add tile is appended again once the count drops to one below the limit
 * passed in. Every getView inflates a fresh view and decodes the bitmap.
 */
public class CommonImageGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared with the caller and mutated by delete clicks, so the caller sees removals without a
	 * callback.
	 */
	public List<String> imagePaths;
	private Activity act;
	private int size;

	public CommonImageGridViewAdapter(Activity act, List<String> imagePaths,
			int size) {
		this.act = act;
		this.imagePaths = imagePaths;
		inflater = act.getLayoutInflater();
		// Stored as the limit minus one, the count at which the add tile must come back. With a
		// limit of 9, nine images plus a delete leave 8 entries, so "add" is appended. With eight
		// images plus "add", a delete also leaves 8 entries, but the last is already "add", so
		// nothing is added.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		String path = (String) getItem(position);
		View view;
		// A path equal to "add" is a sentinel for the add tile, not a file.
		if (path.equals("add")) {
			view = inflater.inflate(R.layout.common_image_add_frame, parent,
					false);
			LinearLayout ll_container = (LinearLayout) view
					.findViewById(R.id.common_small_image_ll);
			ViewGroup.LayoutParams params = ll_container.getLayoutParams();
			// Three square tiles per row after a 100 px margin; for example, 1080 px gives 326 px
			// tiles.
			params.width = params.height = (ScreenUtils.getScreenWidth(act) - 100) / 3;
			ImageView iv_add = (ImageView) view
					.findViewById(R.id.fourmn_publish_addpic_iv);
		} else {
			view = inflater.inflate(R.layout.common_image_delete_frame, parent,
					false);
			LinearLayout ll_container = (LinearLayout) view
					.findViewById(R.id.common_small_image_ll);
			ViewGroup.LayoutParams params = ll_container.getLayoutParams();
			params.width = params.height = (ScreenUtils.getScreenWidth(act) - 100) / 3;
			ImageView iv_image = (ImageView) view
					.findViewById(R.id.common_small_image_iv);
			Log.v("地址", path);
			// The file is decoded again on every bind, because convertView is not reused.
			iv_image.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 100));
			ImageView iv_delete = (ImageView) view
					.findViewById(R.id.common_image_delete_frame_delete_iv);
			// The tag holds the bound position; notifyDataSetChanged rebinds every tile, so tags
			// follow the list after a removal.
			iv_delete.setTag(position);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					imagePaths.remove(tag);
					Log.v("size", imagePaths.size() + "");
					if (imagePaths.size() == size) {
						// The list is empty here only when the limit was 1.
						if (imagePaths.size() == 0) {
							imagePaths.add("add");
						} else {
							if (!imagePaths.get(imagePaths.size() - 1).equals(
									"add")) {
								imagePaths.add("add");
							}
						}
					}

					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

}
