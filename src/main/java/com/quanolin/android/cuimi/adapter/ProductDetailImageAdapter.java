/*
 * Pager adapter for a product's image carousel. It uses the ImageViews the caller built instead of
 * creating pages, and adds and removes them from the container as the pager asks. Clicking a page
 * opens ImagePagerActivity with all local image paths and the index of that page.
 */
package com.quanolin.android.cuimi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanolin.android.cuimi.photoview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情大图轮播适配器：每页一张图片，点击打开大图浏览
 */
public class ProductDetailImageAdapter extends PagerAdapter {

	private Activity act;
	private List<ImageView> list;
	/**
	 * Must have the same order as list, because the page position is sent as the index into these
	 * paths.
	 */
	private List<String> fileimage_list;	//图片本地路径，与list一一对应

	public ProductDetailImageAdapter(Activity act, List<ImageView> list, List<String> fileimage_list) {
		this.act = act;
		this.list = list;
		this.fileimage_list = fileimage_list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key is compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView objects are reused; destroyItem removes each one from the container,
		// so it can be added again when the page comes back.
		ImageView iv = list.get(position);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ImagePagerActivity.class);
				// A new ArrayList is built for the extra, so the Intent gets its own list.
				intent.putStringArrayListExtra("image_urls", new ArrayList<String>(fileimage_list));
				intent.putExtra("image_index", position);
				act.startActivity(intent);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
