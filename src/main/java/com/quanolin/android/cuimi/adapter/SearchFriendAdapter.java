/*
 * Renders user search results, one row per user, with avatar, nickname and a type label. The
 * avatar comes from a local file under the app's save path if that file exists, and the app logo
 * is shown otherwise. Row views are recycled, with their child views cached in a ViewHolder kept
 * in the view's tag.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.io.File;
import java.util.List;

/**
 * 查找用户结果列表(头像、昵称、用户类型)
 */
public class SearchFriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is public and is read on every getCount and getView call, so changes to it appear
	 * once the adapter is notified.
	 */
	public List<FriendListItem> list;
	/**
	 * Scratch space for the current getView call only; each call overwrites it.
	 */
	private ViewHolder holder;

	public SearchFriendAdapter(Activity act, List<FriendListItem> list) {
		this.inflater = act.getLayoutInflater();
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
		if (convertView == null) {
			// Inflated without a parent, so the row root's own layout params are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.friend_search_results_block, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.friend_result_detail_iv);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.friend_result_detail_tv);
			holder.tv_type = (TextView) convertView.findViewById(R.id.friend_result_type_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendListItem f = list.get(position);
		// The stored head image name is joined directly onto the local save directory to form the
		// file path.
		String path = GlobalParams.LOCAL_SAVE_PATH + f.getShead_img();
		File file = new File(path);
		// Both exists and isFile are checked, so a directory with the same name also falls back to
		// the logo.
		if (file.exists() && file.isFile()) {
			holder.iv_head.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 80));
		} else {
			holder.iv_head.setImageResource(R.drawable.app_logo);
		}
		holder.tv_nickname.setText(f.getSnick_name());
		// 普通用户不显示类型
		if (f.getSext_str1() == null || f.getSext_str1().equals("普通用户")) {
			holder.tv_type.setText("");
		} else {
			holder.tv_type.setText(f.getSext_str1());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_head;
		TextView tv_nickname;
		TextView tv_type;
	}
}
