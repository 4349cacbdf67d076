package com.quanolin.android.cuimi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.CommonImageSelectedActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The picture picker lists the device's pictures, holds its limit and gives back the chosen paths. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

	@Test
	public void pickerGivesBackTheChosenPathsWithinItsLimit() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File a = picture(dir, "a.jpg", 1000), b = picture(dir, "b.png", 2000), c = picture(dir, "c.jpg", 3000);
		picture(new File(Environment.getExternalStorageDirectory(), ".cuimi"), "cache.jpg", 4000);
		new File(dir, "notes.txt").createNewFile();
		LoadImageAdapter.mSelectedImage.clear();
		LoadImageAdapter.imagesize = 2;

		Activity act = Robolectric.buildActivity(CommonImageSelectedActivity.class).setup().get();
		GridView gv = (GridView) act.findViewById(R.id.common_image_selected_gv);
		for (int i = 0; i < 500 && gv.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the newest first; hidden folders and other files are left out
		assertEquals(3, gv.getAdapter().getCount());
		assertEquals(a.getAbsolutePath(), gv.getAdapter().getItem(0));

		tap(gv, 0);
		tap(gv, 1);
		tap(gv, 2);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		tap(gv, 0); // unpick a
		tap(gv, 2);
		act.findViewById(R.id.common_image_selected_complete_btn).performClick();

		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertNotNull(shadowOf(act).getResultIntent());
		assertEquals(Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath()), LoadImageAdapter.mSelectedImage);
	}

	private void tap(GridView gv, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(gv.getChildAt(position));
		gv.performItemClick(gv.getChildAt(position), position, position);
	}

	private File picture(File dir, String name, long age) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		f.setLastModified(System.currentTimeMillis() - age * 1000);
		return f;
	}
}
