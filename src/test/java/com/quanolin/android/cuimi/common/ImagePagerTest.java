/*
 * Opens ImagePagerActivity with an intent carrying an image index and three paths, then checks
 * that its ViewPager starts on that index.
 */
package com.quanolin.android.cuimi.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The picture pager opens at the index its opener gives. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

	@Test
	public void opensAtTheGivenIndex() {
		// Index 1 is neither the first nor the last of three pages, so a pager stuck at either end
		// fails.
		ImagePagerActivity act = open(1, "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg");
		assertEquals(1, ((ViewPager) act.findViewById(R.id.photoview_image_pager_vp)).getCurrentItem());
	}

	private ImagePagerActivity open(int index, String... paths) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		// The extra keys must match the names the activity reads, or it never sees the index or
		// paths.
		intent.putExtra("image_index", index);
		intent.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList(paths)));
		return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
	}
}
