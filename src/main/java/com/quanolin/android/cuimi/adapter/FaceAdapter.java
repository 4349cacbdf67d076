/*
 * Shows the face items supplied by FaceFormatterUtil, each bound to a GifView that plays the
 * item's resource. The list is fetched once in the constructor and is not refreshed afterwards.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FaceItem;
import com.quanolin.android.cuimi.util.FaceFormatterUtil;
import com.quanolin.android.cuimi.view.GifView;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * This empty list is replaced in the constructor by the list that getFaceList returns.
	 */
	private List<FaceItem> list = new ArrayList<FaceItem>();
	private class ViewHolder{
		GifView iv;
	}
	
	private Activity act;
	
	public FaceAdapter(Activity act){
		this.act = act;
		initFaceList();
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
	
	/**
	 * Returns the same list object the adapter reads in getView, so changes made through it change
	 * what the rows show.
	 */
	public List<FaceItem> getFaces(){
		return list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		FaceItem faceItem = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = act.getLayoutInflater().inflate(R.layout.my_talking_face_item, null);
			holder.iv = (GifView)convertView.findViewById(R.id.my_talking_face_iv);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The resource is set on every bind, so a recycled view plays the current item's face
		// rather than the previous one.
		holder.iv.setMovieResource(faceItem.getResourceId());
		
		return convertView;
	}

	private void initFaceList(){
		FaceFormatterUtil faceUtil = FaceFormatterUtil.getUtil();
		list = faceUtil.getFaceList();
	}
}
