/*
 * Shows product reviews in a list and opens a full-screen image pager when a review picture is
 * tapped. getView fills the nickname (falling back to the user name), the content and the date,
 * and binds up to five picture slots; the whole picture strip is hidden when the first slot is
 * empty. Each picture view carries its row position as a tag and shares this adapter as its click
 * listener. onClick maps the view id to a slot index, and SetPhotoView rebuilds that row's list of
 * non-empty picture paths and starts ImagePagerActivity with them.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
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
import com.quanolin.android.cuimi.model.ProductEvaluation;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailNevaluationAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity act;

	private LayoutInflater inflater;

	/**
	 * Holds the last bound row and is overwritten on each getView call.
	 */
	private ViewHolder holder;

	/**
	 * SetPhotoView reads this list again at click time, so the position tag on a tapped picture
	 * must still match this list's contents. The field is public, so callers can also change it
	 * directly.
	 */
	public List<ProductEvaluation> list;

	public ProductDetailNevaluationAdapter(Activity act) {
		this.act = act;

		inflater = act.getLayoutInflater();

		list = new ArrayList<ProductEvaluation>();
	}

	public void addSubList(List<ProductEvaluation> subList) {
		list.addAll(subList);
	}

	public void clear() {
		list.clear();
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
			convertView = inflater.inflate(R.layout.product_detail_assess_body_block, null);
			holder = new ViewHolder();

			holder.iv_headportrait = (ImageView) convertView.findViewById(R.id.product_detail_assess_headportrait_iv);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.product_detail_assess_nickname_tv);
			holder.tv_content = (TextView) convertView.findViewById(R.id.product_detail_assess_content_tv);
			holder.tv_date = (TextView) convertView.findViewById(R.id.product_detail_assess_date_tv);

			holder.ll_spic = (LinearLayout) convertView.findViewById(R.id.product_detail_assess_spic_ll);
			holder.iv_spic1 = (ImageView) convertView.findViewById(R.id.product_detail_assess_spic1_iv);
			holder.iv_spic2 = (ImageView) convertView.findViewById(R.id.product_detail_assess_spic2_iv);
			holder.iv_spic3 = (ImageView) convertView.findViewById(R.id.product_detail_assess_spic3_iv);
			holder.iv_spic4 = (ImageView) convertView.findViewById(R.id.product_detail_assess_spic4_iv);
			holder.iv_spic5 = (ImageView) convertView.findViewById(R.id.product_detail_assess_spic5_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductEvaluation pe = (ProductEvaluation) this.getItem(position);
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the user name.
		holder.tv_nickname.setText((!TextUtils.isEmpty(pe.getSnick_name())) ? pe.getSnick_name() : pe.getSuser_name());
		holder.tv_content.setText(pe.getScontent());
		holder.tv_date.setText(pe.getDcreate_date());

		// 图片不存在的就隐藏占位图
		holder.ll_spic.setVisibility(!TextUtils.isEmpty(pe.getSpic1()) ? View.VISIBLE : View.GONE);

		// Empty slots become INVISIBLE rather than GONE, so the filled slots keep their places in
		// the strip. The bitmap is also set to null for an empty slot, so a recycled row never
		// shows the previous review's picture.
		holder.iv_spic1.setVisibility(!TextUtils.isEmpty(pe.getSpic1()) ? View.VISIBLE : View.INVISIBLE);
		holder.iv_spic1.setImageBitmap(!TextUtils.isEmpty(pe.getSpic1()) ? BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pe.getSpic1()) : null);

		holder.iv_spic2.setVisibility(!TextUtils.isEmpty(pe.getSpic2()) ? View.VISIBLE : View.INVISIBLE);
		holder.iv_spic2.setImageBitmap(!TextUtils.isEmpty(pe.getSpic2()) ? BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pe.getSpic2()) : null);

		holder.iv_spic3.setVisibility(!TextUtils.isEmpty(pe.getSpic3()) ? View.VISIBLE : View.INVISIBLE);
		holder.iv_spic3.setImageBitmap(!TextUtils.isEmpty(pe.getSpic3()) ? BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pe.getSpic3()) : null);

		holder.iv_spic4.setVisibility(!TextUtils.isEmpty(pe.getSpic4()) ? View.VISIBLE : View.INVISIBLE);
		holder.iv_spic4.setImageBitmap(!TextUtils.isEmpty(pe.getSpic4()) ? BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pe.getSpic4()) : null);

		holder.iv_spic5.setVisibility(!TextUtils.isEmpty(pe.getSpic5()) ? View.VISIBLE : View.INVISIBLE);
		holder.iv_spic5.setImageBitmap(!TextUtils.isEmpty(pe.getSpic5()) ? BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pe.getSpic5()) : null);

		// One listener serves every row, so each picture view stores its row position for onClick
		// to read back. The tag and listener are reset on every bind, so recycled views always
		// point at the row they currently show.
		holder.iv_spic1.setTag(position);
		holder.iv_spic2.setTag(position);
		holder.iv_spic3.setTag(position);
		holder.iv_spic4.setTag(position);
		holder.iv_spic5.setTag(position);

		holder.iv_spic1.setOnClickListener(this);
		holder.iv_spic2.setOnClickListener(this);
		holder.iv_spic3.setOnClickListener(this);
		holder.iv_spic4.setOnClickListener(this);
		holder.iv_spic5.setOnClickListener(this);

		return convertView;
	}

	/**
	 * 图片处理
	 */
	@Override
	public void onClick(View v) {

		// The slot index comes from the view id: spic1 gives 0, and so on up to spic5, which gives
		// 4.
		switch (v.getId()) {
		// 查看传过来的图片坐标
		case R.id.product_detail_assess_spic1_iv:
			SetPhotoView((Integer) v.getTag(), 0);
			break;

		case R.id.product_detail_assess_spic2_iv:
			SetPhotoView((Integer) v.getTag(), 1);
			break;

		case R.id.product_detail_assess_spic3_iv:
			SetPhotoView((Integer) v.getTag(), 2);
			break;

		case R.id.product_detail_assess_spic4_iv:
			SetPhotoView((Integer) v.getTag(), 3);
			break;

		case R.id.product_detail_assess_spic5_iv:
			SetPhotoView((Integer) v.getTag(), 4);
			break;

		default:
			break;
		}

	}

	/**
	 * 点击图片浏览
	 * 
	 * @param position
	 *            图片数据坐标
	 * @param imagePos
	 *            图的坐标
	 */
	private void SetPhotoView(int position, int imagePos) {
		Log.v("坐标", String.valueOf(position));

		// Only non-empty slots are collected, in slot order, so the list holds between zero and
		// five local paths.
		List<String> ilist = new ArrayList<String>();
		if (!TextUtils.isEmpty(list.get(position).getSpic1()))
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSpic1());
		if (!TextUtils.isEmpty(list.get(position).getSpic2()))
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSpic2());
		if (!TextUtils.isEmpty(list.get(position).getSpic3()))
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSpic3());
		if (!TextUtils.isEmpty(list.get(position).getSpic4()))
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSpic4());
		if (!TextUtils.isEmpty(list.get(position).getSpic5()))
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + list.get(position).getSpic5());

		Intent intent = new Intent(act, ImagePagerActivity.class);

		intent.putExtra("image_index", imagePos);
		// The cast to ArrayList holds because ilist is built as an ArrayList just above.
		intent.putStringArrayListExtra("image_urls", (ArrayList<String>) ilist);

		act.startActivity(intent);

	}

	/**
	 * Caches the child views of one row; it is created once for each inflated row and kept as that
	 * row's tag.
	 */
	private class ViewHolder {
		public ImageView iv_headportrait;
		public TextView tv_nickname;
		public TextView tv_content;
		public TextView tv_date;

		public LinearLayout ll_spic;
		public ImageView iv_spic1;
		public ImageView iv_spic2;
		public ImageView iv_spic3;
		public ImageView iv_spic4;
		public ImageView iv_spic5;
	}

}
