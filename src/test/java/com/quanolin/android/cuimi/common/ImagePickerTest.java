/*
 * Fills emulated external storage with three pictures of different ages, one picture in a hidden
 * folder and one text file, then opens CommonImageSelectedActivity with a limit of 2. It waits for
 * the grid adapter, checks which files are listed and in what order, and taps cells to go over the
 * limit and then stay within it. The complete press must finish with RESULT_OK and leave the picks
 * in LoadImageAdapter.mSelectedImage, the static list the picker fills.
 */
package com.quanolin.android.cuimi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.activity.CommonImageSelectedActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;

import java.io.File;
import java.util.Arrays;

/** The picture picker lists the device's pictures, holds its limit and gives back the chosen paths. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

	@Test
	public void pickerGivesBackTheChosenPathsWithinItsLimit() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		// Ages 1000, 2000 and 3000 seconds make a the newest, so the expected newest-first order
		// is a, b, c.
		File a = aged(new File(dir, "a.jpg"), 1000), b = aged(new File(dir, "b.png"), 2000), c = aged(new File(dir, "c.jpg"), 3000);
		Steps.picture(new File(Environment.getExternalStorageDirectory(), ".cuimi/cache.jpg"));
		new File(dir, "notes.txt").createNewFile();
		// Both are static, so values left by another test carry over unless reset before the
		// activity reads them.
		LoadImageAdapter.mSelectedImage.clear();
		LoadImageAdapter.imagesize = 2;

		Activity act = Robolectric.buildActivity(CommonImageSelectedActivity.class).setup().get();
		GridView gv = (GridView) act.findViewById(R.id.common_image_selected_gv);
		Steps.until(() -> gv.getAdapter() != null);
		// the newest first; hidden folders and other files are left out
		assertEquals(3, gv.getAdapter().getCount());
		assertEquals(a.getAbsolutePath(), gv.getAdapter().getItem(0));

		Steps.tap(gv, 0);
		Steps.tap(gv, 1);
		Steps.tap(gv, 2);
		// The third pick goes past the limit of 2 set above and is refused with this toast.
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		Steps.tap(gv, 0); // unpick a
		Steps.tap(gv, 2);
		act.findViewById(R.id.common_image_selected_complete_btn).performClick();

		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertNotNull(shadowOf(act).getResultIntent());
		// The result lists b before c, in the order they were accepted, since the first tap on c
		// was refused.
		assertEquals(Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath()), LoadImageAdapter.mSelectedImage);
	}

	/** a picture taken age seconds ago */
	private static File aged(File f, long age) throws Exception {
		// setLastModified takes epoch milliseconds, hence age seconds times 1000.
		Steps.picture(f).setLastModified(System.currentTimeMillis() - age * 1000);
		return f;
	}
}
