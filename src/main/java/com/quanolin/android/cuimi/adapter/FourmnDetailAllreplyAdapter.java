/*
 * Displays forum replies, each with an avatar, nickname, content, date, an optional picture and an
 * optional quote. The adapter also handles two taps for every row. Tapping a reply picture opens
 * ImagePagerActivity with a one-element list holding that picture's path. Tapping the reply text
 * sends a Message carrying the reply's nickname and content to the handler given by the owner.
 * Both taps find their reply by the position that getView stores as the view's tag, read against
 * list at click time.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.cuimi.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FourmnDetailAllreplyAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Activity act;//拥有该适配器的Activity
	public List<FourmnDetailReplay> list;//回复的数据集
	/**
	 * This field is overwritten on every getView call, so it only refers to the row being bound at
	 * that moment.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private BitmapUtil bu = new BitmapUtil();//处理图片的工具类
	private Handler handler;
	/**
	 * The owner's handler receives this value in msg.what for a quote-reply tap.
	 */
	final private int QUOTE_REPLY = 111;
	
	public FourmnDetailAllreplyAdapter(Activity act,Handler handler){
		this.act = act;
		this.inflater = act.getLayoutInflater();
		this.list = new ArrayList<FourmnDetailReplay>();
		this.handler = handler;
	}
	
	/**
	 * 向回复的数据集添加数据
	 */
	public void addSubList(List<FourmnDetailReplay> subList){
		list.addAll(subList);
	}

	/**
	 * 清空回复的数据集
	 */
	public void clear(){
		list.clear();
	}

	/**
	 * 获取回复数据集中的数据个数
	 */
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
		//如果convertView对象为空，则创建convertView并绑定子控件到holder
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fourmn_detail_reply_body_block, null);
			holder = new ViewHolder();
			holder.iv_body_headportrait = (ImageView)convertView.findViewById(R.id.fourmn_detail_reply_headportrait_iv);
			holder.tv_body_nickname = (TextView)convertView.findViewById(R.id.fourmn_detail_reply_nickname_tv);
			holder.tv_body_content = (TextView)convertView.findViewById(R.id.fourmn_detail_reply_content_tv);
			holder.tv_body_date = (TextView)convertView.findViewById(R.id.fourmn_detail_reply_date_tv);
			holder.ll_picture = (LinearLayout)convertView.findViewById(R.id.fourmn_detail_reply_picture_ll);
			holder.iv_picture = (ImageView)convertView.findViewById(R.id.fourmn_detail_reply_picture_iv);
			holder.ll_squote = (LinearLayout)convertView.findViewById(R.id.fourmn_detail_reply_squote_ll);
			holder.tv_squote = (TextView)convertView.findViewById(R.id.fourmn_detail_reply_squote_tv);
			holder.tv_reply = (TextView)convertView.findViewById(R.id.fourmn_detail_reply_reply_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//get对应的实体类
		FourmnDetailReplay reply = (FourmnDetailReplay) getItem(position);
		
		//填充控件数据
		//填充头像
		String path = GlobalParams.LOCAL_SAVE_PATH + reply.getShead_img();
		File f = new File(path);
		if(f != null && f.exists() && f.isFile()){
			// The avatar is compressed with 60, then cropped round. It is set only when the file
			// exists locally; otherwise the layout's default replaces a recycled row's avatar.
			holder.iv_body_headportrait.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.toCompressedBitmap(path, 60)));
		}else{
			holder.iv_body_headportrait.setImageResource(R.drawable.app_logo);
		}
		
		//填充昵称
		holder.tv_body_nickname.setText(reply.getSnick_name());
		//填充回复内容
		holder.tv_body_content.setText(reply.getScontent());
		//填充回复日期
		holder.tv_body_date.setText(reply.getDcreate_date());
		//填充回复点击事件
		holder.tv_reply.setOnClickListener(this);
		// onClick reads this position back to look up the reply whose nickname and content it
		// sends.
		holder.tv_reply.setTag(position);
		//回复图片
		if(!TextUtils.isEmpty(reply.getSpicture())){
			holder.ll_picture.setVisibility(View.VISIBLE);
			// The picture is decoded with argument 160, while the avatar uses 60. The path is
			// built the same way as the one onClick passes to the image viewer.
			holder.iv_picture.setImageBitmap(BitmapUtil.toCompressedBitmap(GlobalParams.LOCAL_SAVE_PATH+reply.getSpicture(), 160));
			holder.iv_picture.setTag(position);
			holder.iv_picture.setOnClickListener(this);
		}else{
			holder.ll_picture.setVisibility(View.GONE);
		}
		
		//引用内容
		if(!TextUtils.isEmpty(reply.getSquote())){
			holder.ll_squote.setVisibility(View.VISIBLE);
			// A 50-character quote is shown whole. A 51-character quote shows only characters 0 to
			// 48.
			if(reply.getSquote().length() > 50){//当内容大于50字的时候截取到49字
				holder.tv_squote.setText(reply.getSquote().substring(0, 49));
			}else{
				holder.tv_squote.setText(reply.getSquote());
			}
		}else{
			// Hiding the block when the quote is empty keeps a recycled row from showing the
			// previous reply's quote.
			holder.ll_squote.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 类文件中的公共子控件对象
	 */
	private class ViewHolder{
		ImageView iv_body_headportrait;//头像图片
		TextView tv_body_nickname;//昵称文本
		TextView tv_body_content;//回复内容文本
		TextView tv_body_date;//回复日期文本
		LinearLayout ll_picture;//图片线性布局类，作为显示隐藏的块
		ImageView iv_picture;//回复图片
		LinearLayout ll_squote;//引用线性布局类,作为引用块的显示隐藏
		TextView tv_squote;//引用内容文本
		TextView tv_reply;//回复文本
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fourmn_detail_reply_picture_iv://点击图片显示图片详情
			Intent intent = new Intent(act,ImagePagerActivity.class);
			// Index 0 is used because the list passed below holds only the tapped picture.
			intent.putExtra("image_index", 0);
			// ilist is reused for every picture tap, so it is emptied first to leave exactly one
			// path.
			ilist.clear();
			ilist.add(GlobalParams.LOCAL_SAVE_PATH+list.get((Integer) v.getTag()).getSpicture());
			// The cast holds because ilist is created as an ArrayList.
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>)ilist);
			act.startActivity(intent);
			break;
		case R.id.fourmn_detail_reply_reply_tv:
			Message msg = new Message();
			msg.what = QUOTE_REPLY;
			Bundle data = new Bundle();
			// The position tag set in getView picks the reply, so the message carries the tapped
			// row's nickname and content.
			data.putString("replyname", list.get((Integer)v.getTag()).getSnick_name());
			data.putString("replycontent", list.get((Integer)v.getTag()).getScontent());
			msg.setData(data);
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * This is a shared scratch list for the picture tap. It is refilled on each click rather than
	 * created anew.
	 */
	List<String> ilist = new ArrayList<String>();
}
