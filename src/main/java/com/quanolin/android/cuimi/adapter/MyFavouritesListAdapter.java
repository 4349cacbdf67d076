/*
 * Shows a user's favourite products as list rows and lets each row delete its product. getView
 * inflates or reuses a row, then fills in the name and a compressed local picture. It also
 * attaches a click listener tied to that row's position. A tap starts a worker thread that calls
 * MyData.delFavourites with the item's pid. The result comes back to the Handler as message 1,
 * carrying the item, or message 2, and on 1 the Handler removes that item from the list and
 * refreshes. The worker touches only its captured item, never the list.
 */
package com.quanolin.android.cuimi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.MyfavouritesListItem;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFavouritesListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Public and replaceable through setList, so getCount, getView and removeItem always work on
	 * whatever list is current. The constructor starts it empty.
	 */
	public List<MyfavouritesListItem> list;
	private Context context;
	private MyData mData;

	public MyFavouritesListAdapter(Context context) {

		mInflater = LayoutInflater.from(context);
		list = new ArrayList<MyfavouritesListItem>();
		this.context = context;
		mData = new MyData(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift when an item is removed.
		return position;
	}

	public List<MyfavouritesListItem> getList() {
		return list;
	}

	public void setList(List<MyfavouritesListItem> list) {
		// Stores the reference as given. Here only removeItem calls notifyDataSetChanged, so after
		// setList, clear or addSubList the caller must refresh.
		this.list = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.my_favourites_body_block, null);
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.product_index_detail_iv);
			holder.iv_unbind = (ImageView) convertView
					.findViewById(R.id.ccontrol_main_block_unbind);

			holder.tv_name = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebind on every call so recycled rows delete the item they show
		MyListener listener = new MyListener();
		listener.setPosition(position);
		holder.iv_unbind.setOnClickListener(listener);

		MyfavouritesListItem item = list.get(position);
		holder.tv_name.setText(item.getSproduct_name());
		// Loads the picture from the local save folder joined with the item's picture name, on the
		// UI thread, during every bind.
		holder.iv_picture.setImageBitmap(BitmapUtil
				.toCompressedBitmap(GlobalParams.LOCAL_SAVE_PATH
						+ item.getSpicture(), 160));
		return convertView;
	}

	public final class ViewHolder {
		public ImageView iv_picture;
		public ImageView iv_unbind;
		public TextView tv_name;
	}

	public void clear() {
		list.clear();
	}

	public void addSubList(List<MyfavouritesListItem> subList) {
		list.addAll(subList);
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter. That is what lets it change the list and show toasts.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// If the item is no longer in the list, indexOf gives -1 and remove throws. The catch
			// then logs it, and no success toast is shown.
			try {
				switch (msg.what) {

				// 删除成功
				case 1:
					// Removes the row whose request finished; its item comes with the message.
					MyFavouritesListAdapter.this.removeItem(list.indexOf(msg.obj));
					Toast.makeText(MyFavouritesListAdapter.this.context, "删除成功", Toast.LENGTH_SHORT).show();
					break;

				// 删除失败
				case 2:
					Toast.makeText(MyFavouritesListAdapter.this.context, "删除失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				Log.v("handler异常提示", e.toString());
			}
		}
	};

	private class MyListener implements View.OnClickListener {
		private int position;

		public void setPosition(int inPosition) {
			position = inPosition;
		}

		public void onClick(View v) {
			// The tapped row's own item, taken here on the main thread: the worker deletes it and
			// the success message carries it back for the removal.
			final MyfavouritesListItem item = list.get(position);
			new Thread(new Runnable() {

				public void run() {
					// This runs off the main thread because delFavourites makes the request. It
					// uses only the captured item, so list changes in the meantime don't change
					// which product is deleted.
					String id = item.getPid();
					if (mData.delFavourites(id)) {
						handler.sendMessage(handler.obtainMessage(1, item));
					} else
						handler.sendEmptyMessage(2);
				}
			}).start();
		}
	}

	/**
	 * Also called by the Handler with an index from indexOf. Removal shifts later positions down
	 * by one, and notifyDataSetChanged rebinds the rows so their listeners get the new positions.
	 */
	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
}
