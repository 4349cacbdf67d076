/*
 * Backs a sectioned friend list in which each FriendListItem carries a type from 1 to 6. The type
 * selects either a letter-index header row or a detail row for one of three kinds of entry.
 * getItemViewType turns that type into the view type, and getView uses it three times: to inflate
 * and tag a new row with the matching holder, to read the holder back from a recycled row, and to
 * fill the row from the item. Detail rows load a head image from files under
 * GlobalParams.LOCAL_SAVE_PATH and fall back to the app logo.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.io.File;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Holds the caller's list reference, not a copy, so getCount, getItem and getView read it
	 * directly and later changes by the caller show once the list view is refreshed.
	 */
	public List<FriendListItem> flist;
	private final int Type1 = 1;// 显示没有推广人列表索引
	private final int Type2 = 2;// 显示没有推广人列表
	private final int Type3 = 3;// 显示正式用户列表索引
	private final int Type4 = 4;// 显示正式用户列表
	private final int Type5 = 5;// 显示推广人列表索引
	private final int Type6 = 6;// 显示推广人列表

	public FriendListAdapter(Activity act, List<FriendListItem> list) {
		inflater = act.getLayoutInflater();
		this.flist = list;
	}

	@Override
	public int getCount() {
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie in 0 to count minus 1; the
		// types here run from 1 to 6, so the count is 7 and view type 0 is never produced.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item type outside 1 to 6 keeps this default and is drawn as a Type4 detail row; for
		// example, a type of 0 or 7 yields 4.
		int type = Type4;
		switch (flist.get(position).getType()) {
		case 1:
			type = Type1;
			break;
		case 2:
			type = Type2;
			break;
		case 3:
			type = Type3;
			break;
		case 4:
			type = Type4;
			break;
		case 5:
			type = Type5;
			break;
		case 6:
			type = Type6;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolderNotIndex holder1 = null;
		ViewHolderNotBlock holder2 = null;
		ViewHolderIndex holder3 = null;
		ViewHolderBlock holder4 = null;
		ViewHolderFaIndex holder5 = null;
		ViewHolderFaBlock holder6 = null;
		Log.v("position", position + "");
		// A new row gets the layout and holder matching its type, and the holder is stored as the
		// tag so a recycled row can skip the findViewById lookups.
		if (convertView == null) {
			switch (type) {
			case Type1:
				convertView = inflater.inflate(R.layout.friend_body_index, null);
				holder1 = new ViewHolderNotIndex();
				holder1.tv_index = (TextView) convertView.findViewById(R.id.friend_body_index_tv);
				convertView.setTag(holder1);
				break;
			case Type2:
				convertView = inflater.inflate(R.layout.friend_body_block, null);
				holder2 = new ViewHolderNotBlock();
				holder2.ll_msg = (LinearLayout) convertView.findViewById(R.id.friend_index_detail_right_ll);
				holder2.tv_snick_name = (TextView) convertView.findViewById(R.id.friend_index_detail_tv);
				holder2.tv_type = (TextView) convertView.findViewById(R.id.friend_index_type_tv);
				holder2.iv_shead_img = (ImageView) convertView.findViewById(R.id.friend_index_detail_iv);
				convertView.setTag(holder2);
				break;
			case Type3:
				convertView = inflater.inflate(R.layout.friend_body_index, null);
				holder3 = new ViewHolderIndex();
				holder3.tv_index = (TextView) convertView.findViewById(R.id.friend_body_index_tv);
				convertView.setTag(holder3);
				break;
			case Type4:
				convertView = inflater.inflate(R.layout.friend_body_block, null);
				holder4 = new ViewHolderBlock();
				holder4.tv_snick_name = (TextView) convertView.findViewById(R.id.friend_index_detail_tv);
				holder4.tv_type = (TextView) convertView.findViewById(R.id.friend_index_type_tv);
				holder4.iv_shead_img = (ImageView) convertView.findViewById(R.id.friend_index_detail_iv);
				convertView.setTag(holder4);
				break;
			case Type5:
				convertView = inflater.inflate(R.layout.friend_body_index, null);
				holder5 = new ViewHolderFaIndex();
				holder5.tv_index = (TextView) convertView.findViewById(R.id.friend_body_index_tv);
				convertView.setTag(holder5);
				break;
			case Type6:
				convertView = inflater.inflate(R.layout.friend_body_block, null);
				holder6 = new ViewHolderFaBlock();
				holder6.tv_snick_name = (TextView) convertView.findViewById(R.id.friend_index_detail_tv);
				holder6.tv_type = (TextView) convertView.findViewById(R.id.friend_index_type_tv);
				holder6.iv_shead_img = (ImageView) convertView.findViewById(R.id.friend_index_detail_iv);
				convertView.setTag(holder6);
				break;
			}
		} else {
			// The cast relies on ListView handing back only a recycled row of the same view type,
			// which getItemViewType and getViewTypeCount make consistent; a row of another type
			// here would throw ClassCastException.
			switch (type) {
			case Type1:
				holder1 = (ViewHolderNotIndex) convertView.getTag();
				break;
			case Type2:
				holder2 = (ViewHolderNotBlock) convertView.getTag();
				break;
			case Type3:
				holder3 = (ViewHolderIndex) convertView.getTag();
				break;
			case Type4:
				holder4 = (ViewHolderBlock) convertView.getTag();
				break;
			case Type5:
				holder5 = (ViewHolderFaIndex) convertView.getTag();
				break;
			case Type6:
				holder6 = (ViewHolderFaBlock) convertView.getTag();
				break;
			}
		}
		// At this point only the holder for this row's type is non-null, so each case below
		// touches just that one.
		FriendListItem fu = (FriendListItem) getItem(position);
		switch (type) {
		case Type1:
			holder1.tv_index.setText(fu.getFirst_letter());
			break;
		case Type2:
			holder2.tv_snick_name.setText(fu.getSnick_name());
			// The image name is appended directly to the save directory, so a name of a.jpg gives
			// LOCAL_SAVE_PATH followed by a.jpg.
			String path2 = GlobalParams.LOCAL_SAVE_PATH + fu.getShead_img();
			Log.v("提示path2", path2);
			File f2 = new File(path2);
			// The image loads only when the name is non-empty, the path exists and it is a regular
			// file. If any of these fails, the app logo is shown instead, which also replaces an
			// image left over from a recycled row.
			if (!(fu.getShead_img().equals("") || !f2.exists()
					|| !f2.isFile())) {
				try {
					Bitmap bm2 = BitmapUtil.toCompressedBitmap(path2, 80);
					holder2.iv_shead_img.setImageBitmap(bm2);	
				} catch (OutOfMemoryError e) {
					// leave the image unchanged when memory runs out
				}		
			} else {
				holder2.iv_shead_img.setImageResource(R.drawable.app_logo);
			}
			// A null cstatus or "0" hides the message area, which a recycled row may have shown.
			if (fu.getCstatus() != null && !fu.getCstatus().equals("0")) {
				holder2.ll_msg.setVisibility(View.VISIBLE);
			} else {
				holder2.ll_msg.setVisibility(View.GONE);
			}
			break;
		case Type3:
			holder3.tv_index.setText(fu.getFirst_letter());
			break;
		case Type4:
			holder4.tv_snick_name.setText(fu.getSnick_name());
			// An empty sext_str1 or the 普通用户 value gives a blank type label, and any other value
			// is shown as is; setting the text in both branches overwrites text left by a recycled
			// row.
			if (fu.getSext_str1().equals("")
					|| fu.getSext_str1().equals("普通用户")) {
				holder4.tv_type.setText("");
			} else {
				holder4.tv_type.setText(fu.getSext_str1());
			}
			String path4 = GlobalParams.LOCAL_SAVE_PATH + fu.getShead_img();
			Log.v("提示path4", path4);
			File f4 = new File(path4);
			// This check falls back to the logo only when the path is missing or is a directory;
			// it does not test the name for emptiness as the Type2 case does.
			if (!f4.exists() || f4.isDirectory()) {
				holder4.iv_shead_img.setImageResource(R.drawable.app_logo);
			} else {
				try {
					Bitmap bm2 = BitmapUtil.toCompressedBitmap(path4, 80);
					holder4.iv_shead_img.setImageBitmap(bm2);	
				} catch (OutOfMemoryError e) {
					// leave the image unchanged when memory runs out
				}		
			}
			break;
		case Type5:
			holder5.tv_index.setText(fu.getFirst_letter());
			break;
		case Type6:
			holder6.tv_snick_name.setText(fu.getSnick_name());
			if (fu.getSext_str1().equals("")
					|| fu.getSext_str1().equals("普通用户")) {
				holder6.tv_type.setText("");
			} else {
				holder6.tv_type.setText(fu.getSext_str1());
			}
			String path6 = GlobalParams.LOCAL_SAVE_PATH + fu.getShead_img();
			Log.v("提示path6", path6);
			File f6 = new File(path6);
			if (!f6.exists() || f6.isDirectory()) {
				holder6.iv_shead_img.setImageResource(R.drawable.app_logo);
			} else {
				try {
					Bitmap bm2 = BitmapUtil.toCompressedBitmap(path6, 80);
					holder6.iv_shead_img.setImageBitmap(bm2);	
				} catch (OutOfMemoryError e) {
					// leave the image unchanged when memory runs out
				}
			}
			break;
		}
		return convertView;
	}

	/**
	 * The header holders each keep only the index text, and the three of them are distinct classes
	 * so each view type's tag has its own class.
	 */
	public class ViewHolderNotIndex {
		TextView tv_index;
	}

	/**
	 * Only in this detail holder is ll_msg looked up and shown or hidden by getView, based on
	 * cstatus.
	 */
	public class ViewHolderNotBlock {
		LinearLayout ll_msg;
		TextView tv_snick_name;
		TextView tv_type;
		ImageView iv_shead_img;
	}

	public class ViewHolderIndex {
		TextView tv_index;
	}

	public class ViewHolderBlock {
		TextView tv_snick_name;
		TextView tv_type;
		ImageView iv_shead_img;
	}

	public class ViewHolderFaIndex {
		TextView tv_index;
	}

	public class ViewHolderFaBlock {
		LinearLayout ll_msg;
		TextView tv_snick_name;
		TextView tv_type;
		ImageView iv_shead_img;
	}

}
