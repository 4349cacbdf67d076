package com.quanolin.android.cuimi.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 图片浏览：按 image_urls（本地图片的绝对路径）翻页，从第 image_index 张开始。
 */
public class ImagePagerActivity extends Activity {

	private ViewPager vp_images;

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_image_pager);

		vp_images = (ViewPager) findViewById(R.id.photoview_image_pager_vp);

		urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);

		vp_images.setAdapter(new ImagePagerAdapter());
		vp_images.setCurrentItem(index);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerActivity.this);
			Bitmap bm = BitmapUtil.toCompressedBitmap(urls.get(position),
					ScreenUtils.getScreenWidth(ImagePagerActivity.this));
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				iv.setImageResource(R.drawable.common_default_no_pic);
			}
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
