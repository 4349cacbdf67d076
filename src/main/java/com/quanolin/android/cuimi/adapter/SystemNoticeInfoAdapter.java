/*
 * Backs a list of message-box rows. The adapter owns its own list, which addSubList fills and
 * clear empties, and getView binds each MsgBoxInfo to a recycled row through a ViewHolder kept in
 * the row's tag. Rows whose ctype equals "会话" show the nickname and the message text. Other rows
 * show the message code and the message text. Tapping a row's content calls back into the hosting
 * MySysmsgActivity, so the adapter must be built with that activity.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MySysmsgActivity;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.alnoto.gifdemo3.view.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemNoticeInfoAdapter extends BaseAdapter implements ListAdapter,View.OnClickListener{
	private Activity act;
	/**
	 * Starts empty and is changed only by clear and addSubList; neither one calls
	 * notifyDataSetChanged, so callers must do that afterwards.
	 */
	private List<MsgBoxInfo> list;
	
	public SystemNoticeInfoAdapter(Activity act){
		this.act=act;
		list= new ArrayList<MsgBoxInfo>();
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
		// The id is just the position, so ids move whenever rows are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgBoxInfo mbi = (MsgBoxInfo) getItem(position);
		
		ViewHolder holder;
		// Inflates only when no recycled view is passed in. The holder is stored with setTag, so a
		// reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(
					R.layout.my_sysmsg_body_block_system, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.my_sysmsg_block_iv);
			holder.tv_tips = (TextView) convertView
					.findViewById(R.id.my_sysmsg_block_tips_tv);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.my_sysmsg_block_type_tv);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.my_sysmsg_block_time_tv);
			holder.tv_content = (MyTextView) convertView
					.findViewById(R.id.my_sysmsg_block_content_tv);
			holder.fl_bubble = (FrameLayout) convertView
					.findViewById(R.id.my_sysmsg_block_fl);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.my_sysmsg_block_count_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置头像
		String path = GlobalParams.LOCAL_SAVE_PATH + mbi.getShead_img();
        File f = new File(path);
        // The head image is set only when the file already exists under LOCAL_SAVE_PATH;
        // otherwise a recycled row gets the layout's default head back.
        if (f.exists() && f.isFile()) {
        	holder.iv_head.setImageBitmap(BitmapUtil.toCompressedBitmap(path, 60));
        } else {
        	holder.iv_head.setImageResource(R.drawable.my_default_head);
        }
        //设置提示文字
        holder.tv_tips.setText(mbi.getCtype().equals("会话")?"会话":"系统消息");
        holder.tv_type.setText(mbi.getCtype().equals("会话")?mbi.getSnick_name():mbi.getCmessage_code());
        holder.tv_time.setText(mbi.getDlast_date());
        if(mbi.getCtype().equals("会话")){
        	//如果会话是文本消息
        	if(mbi.getCmessage_name().indexOf("[img")==-1){
        		holder.tv_content.setTextWithFace(mbi.getCmessage_name());
        	}else{
        		//如果会话是图片消息
        		holder.tv_content.setText("[图片]");
        	}
        }else{
        	//如果消息是系统消息
        	holder.tv_content.setText(mbi.getCmessage_name());
        }
        //设置气泡显示数量
        if (mbi.getIsread().equals("N")) {
			holder.fl_bubble.setVisibility(View.VISIBLE);
			holder.tv_num.setText(mbi.getNoreadcount().equals("")||mbi.getNoreadcount().equals("0")?"1":mbi.getNoreadcount());
		}else {
			holder.fl_bubble.setVisibility(View.GONE);
		}
		// The position is re-tagged on every bind because a recycled content view still holds the
		// old row's position. This tag is on tv_content, not on the holder's convertView.
		holder.tv_content.setTag(position);
		holder.tv_content.setOnClickListener(this);
		return convertView;
	}
	/**
	 * Caches one row's child views so that rebinding does not search the layout again.
	 */
	private class ViewHolder{
		public ImageView iv_head;
		public TextView tv_tips,tv_type,tv_time,tv_num;
		public MyTextView tv_content;
		public FrameLayout fl_bubble;
	}
	
	/**
	 * 清空列表数据
	 */
	public void clear(){
		list.clear();
	}
	/**
	 * 添加子列表，自定义实现
	 * @param subL			插入的列表内容
	 */
	public void addSubList(List<MsgBoxInfo> subL){
		// Appends in order after the existing rows; repeated items are not filtered out.
		list.addAll(subL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_sysmsg_block_content_tv:
			// The activity receives the position plus one; for example, the first row (position 0)
			// calls ItemMethod(1).
			int position=(Integer) v.getTag();
			((MySysmsgActivity)act).ItemMethod(position+1);
			break;

		default:
			break;
		}
		
	}

}
