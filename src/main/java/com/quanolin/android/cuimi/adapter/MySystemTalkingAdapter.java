/*
 * Shows a chat-style message list with time header rows mixed in among the messages. Incoming
 * pages go into tempList through addToTop or addToBottom, and then setList rebuilds list, the
 * sequence actually displayed, adding a header item wherever the time label changes. getView picks
 * one of three layouts by sender id, where the marker "abc" means a header. It then fills the row
 * with an avatar and either face-parsed text or a local image. Taps on message images come back to
 * this adapter's onClick, which opens ImagePagerActivity; neither add method calls
 * notifyDataSetChanged.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.NearbyDetailActivity;
import com.quanolin.android.cuimi.model.FaceItem;
import com.quanolin.android.cuimi.model.MsgTalkContent;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.cuimi.util.BitmapUtil2;
import com.quanolin.android.cuimi.util.CircleImageView;
import com.quanolin.android.cuimi.util.FaceParser;
import com.quanolin.android.cuimi.util.RoundAngleImageView;
import com.quanolin.android.yhlibs.utils.DateUtils;
import com.alnoto.gifdemo3.view.MyTextView;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MySystemTalkingAdapter extends BaseAdapter implements ListAdapter,View.OnClickListener{

	private Activity act;
	//定义展示列表
	private List<MsgTalkContent> list=new ArrayList<MsgTalkContent>();
	//定义缓存列表
	private List<MsgTalkContent> tempList=new ArrayList<MsgTalkContent>();
	
	//表情解析器
	private FaceParser parser;
	private List<FaceItem> faceList=new ArrayList<FaceItem>();
	//构造方法
	public MySystemTalkingAdapter(Activity act,List<FaceItem> facelist){
		this.act=act;
		this.faceList=facelist;
		parser=new FaceParser(act,facelist);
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
	
	//外部调用清理列表
	public void clear(){
		tempList.clear();
		list.clear();
	}
	
	//追加数据（在顶部）
	public void addToTop(List<MsgTalkContent> sublist){
		
		// sublist is reversed before it goes in front, so with tempList [x], addToTop([a,b,c])
		// gives [c,b,a,x].
		List<MsgTalkContent> reversed=new ArrayList<MsgTalkContent>();
		//将subList置换
		for(int i=sublist.size()-1;i>=0;i--){
			reversed.add(sublist.get(i));
		}
		
		
		tempList.addAll(0, reversed);
		
		//执行重设列表操作
		setList();		
	}
	
	//追加数据（在底部）
	public void addToBottom(List<MsgTalkContent> sublist){
		// This also walks sublist from its end, so with tempList [x], addToBottom([a,b,c]) gives
		// [x,c,b,a].
		for(int i=sublist.size()-1;i>=0;i--){
			tempList.add(sublist.get(i));
		}
		
		//执行重设列表操作
		setList();		
	}
	
	//重设列表，在日期或时间变化处插入时间标题项
	private void setList(){
		// Each message's label is "今天HH:mm" for today and "yyyy-MM-dd HH:mm" otherwise. Messages
		// at today 10:05:12 and 10:05:40 share one header, and a message at 10:06 gets a new one.
		list.clear();
		String title="";
		for(int i=0;i<tempList.size();i++){
			MsgTalkContent item = tempList.get(i);
			String label;
			if(isToday(item.getDcreate_date())){
				label = getTitleTime(item.getDcreate_date());
			}else{
				label = getTitleDate(item.getDcreate_date());
			}
			// Only the previous label is compared, so a label that comes back after a different
			// one gets a second header.
			if(!title.equals(label)){
				// A header is marked only by sender id "abc" and carries its label as content;
				// getView checks for that marker before anything else.
				MsgTalkContent tItem = new MsgTalkContent();
				tItem.setNsend_user_id("abc");
				tItem.setScontent(label);
				title = label;
				list.add(tItem);
			}
			list.add(item);
		}
	}
	
	//判断是否为当天
	private boolean isToday(String time)
	{
		// The stored date is parsed as "yyyy/MM/dd HH:mm:ss", and only its yyyy-MM-dd day is
		// compared with the current day.
		Timestamp tt=DateUtils.getTimeByString(time,"yyyy/MM/dd HH:mm:ss");
		
		String timestr=DateUtils.getTime(tt, "yyyy-MM-dd");
		if(timestr.equals(DateUtils.now("yyyy-MM-dd")))return true;
		return false;
	}
	
	//获取日期标题（格式：yyyy-MM-dd HH:mm）
	private String getTitleDate(String time)
	{
		Timestamp tt=DateUtils.getTimeByString(time,"yyyy/MM/dd HH:mm:ss");
		
		return DateUtils.getTime(tt, "yyyy-MM-dd HH:mm");
	}
	
	//获取时间标题
	private String getTitleTime(String time)
	{
		Timestamp tt=DateUtils.getTimeByString(time,"yyyy/MM/dd HH:mm:ss");
		
		return "今天" + DateUtils.getTime(tt, "HH:mm");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		
		// A fresh view and holder are inflated on every call, whatever convertView is, so the
		// layout always matches this item's sender.
		final MsgTalkContent item=(MsgTalkContent)getItem(position);
		ViewHolder holder=new ViewHolder();
		View view=null;
		
		// Header rows use the time layout, which has no head view, so their iv_head stays null.
		if(item.getNsend_user_id().equals("abc"))
		{
			view=act.getLayoutInflater().inflate(R.layout.my_sysmsg_talking_body_main_time, null);		
			holder.tv_content = (MyTextView) view.findViewById(R.id.my_sysmsg_talking_content_tv);
			holder.iv_content = (RoundAngleImageView) view.findViewById(R.id.my_sysmsg_talking_content_iv);
		}
		else if(item.getNsend_user_id().equals(GlobalParams.UINFO.getPkid())){
			view=act.getLayoutInflater().inflate(R.layout.my_sysmsg_talking_body_main_myself, null);		
			holder.tv_content = (MyTextView) view.findViewById(R.id.my_sysmsg_talking_content_tv);
			holder.iv_head = (CircleImageView) view.findViewById(R.id.my_sysmsg_talking_head_iv);
			holder.iv_content = (RoundAngleImageView) view.findViewById(R.id.my_sysmsg_talking_content_iv);
		}
		else
		{
			view=act.getLayoutInflater().inflate(R.layout.my_sysmsg_talking_body_main_others, null);
			holder.tv_content = (MyTextView) view.findViewById(R.id.my_sysmsg_talking_content_tv);
			holder.iv_head = (CircleImageView) view.findViewById(R.id.my_sysmsg_talking_head_iv);
			holder.iv_content = (RoundAngleImageView) view.findViewById(R.id.my_sysmsg_talking_content_iv);
		}
		
		view.setTag(holder);  
		
		//加载头像，如果不是系统时间
		if(!item.getNsend_user_id().equals("abc"))
		{
			String path=GlobalParams.LOCAL_SAVE_PATH + item.getShead_img();
			File f=new File(path);
			// The avatar is set only when the local file exists; otherwise the layout's own image
			// stays.
			if(f.exists() && f.isFile()){
				holder.iv_head.setImageBitmap(BitmapUtil2.getBitmap2(path, 4));
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The sender is read from list at click time, using the position this row
						// was bound with.
						MsgTalkContent m=list.get(position);
						
						Intent intent=new Intent(act,NearbyDetailActivity.class);
		                intent.putExtra("isfriend", false);
		                intent.putExtra("talk", true);
		                intent.putExtra("CLASS_ID", m.getNsend_user_id());
		                act.startActivity(intent);
					}
				});
			}
				
		}
				
		//判断是文字还是图片
		if(item.getScontent().indexOf("[img")==-1){
			// isText is a shared field, set just before the visibility lines below use it.
			isText =true;
			holder.tv_content.setTextWithFace(item.getScontent());
		}else{
			isText=false;
			// The file name is the text between the first "=" and the first "]", so "[img=a.jpg]"
			// gives "a.jpg", loaded from LOCAL_SAVE_PATH.
			String imgName=item.getScontent().substring(item.getScontent().indexOf("=")+1,item.getScontent().indexOf("]"));
			holder.iv_content.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH+imgName));
		}
		holder.tv_content.setVisibility(isText?View.VISIBLE:View.GONE);
		holder.iv_content.setVisibility(isText?View.GONE:View.VISIBLE);
		// The position is stored on the image view so that onClick can find the item again.
		holder.iv_content.setTag(position);
		holder.iv_content.setOnClickListener(this);
		return view;
	}
	
	private class ViewHolder{
		public CircleImageView iv_head;
		public MyTextView tv_content;
		public RoundAngleImageView iv_content;
	}
	private boolean isText=true;
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.my_sysmsg_talking_content_iv:
			// The tag set in getView gives the item, its image name is extracted again, and a
			// one-image list is opened at index 0.
			int position=(Integer) v.getTag();
			ArrayList<String> ilist=new ArrayList<String>();
			String imgName=list.get(position).getScontent().substring(list.get(position).getScontent().indexOf("=")+1,list.get(position).getScontent().indexOf("]"));
			ilist.add(GlobalParams.LOCAL_SAVE_PATH+imgName);
			Intent intent =new Intent(act, ImagePagerActivity.class);
			 intent.putExtra("image_index", 0);
			 intent.putStringArrayListExtra("image_urls",ilist);
	         act.startActivity(intent);
			break;
		}
	}

}
