/*
 * Robolectric tests of the My tab inside the main tab activity. myTab opens the tab and waits for
 * the head image; the tests then change the head picture and log out. The head test delivers each
 * activity result itself: the gallery pick, then the crop, whose output file the test writes
 * before delivering the result. It then logs in again to read the stored head path. The logout
 * test checks that the session globals are cleared and that the tab then starts the login screen.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.CommonImageSelectedActivity;
import com.quanolin.android.cuimi.activity.MainTabActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;

import java.io.File;

/** The My tab: the head picture (gallery, crop, upload) and logout. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	/**
	 * Clicks the My entry of the tab bar and waits until the head ImageView can be found and is
	 * shown, since the wait allows it to be absent at first.
	 */
	private static MainTabActivity myTab() throws Exception {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		a.findViewById(R.id.cbm_tv_my).performClick();
		Steps.until(() -> a.findViewById(R.id.imageview_id2) != null && a.findViewById(R.id.imageview_id2).isShown());
		return a;
	}

	@Test
	public void headPictureFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		// A new user is registered, so the user name shown is the new-user default and no seeded
		// account's head is changed.
		String phone = Steps.newUser("hp1234");
		MainTabActivity a = myTab();
		assertEquals("新用户", ((TextView) a.findViewById(R.id.my_topinfo_username)).getText().toString());
		final ImageView head = (ImageView) a.findViewById(R.id.imageview_id2);
		// The drawable from before the change is kept so the wait below can detect the swap by
		// reference.
		final Drawable before = head.getDrawable();

		head.performClick();
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommonImageSelectedActivity.class.getName(), pick.intent.getComponent().getClassName());
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png")).getAbsolutePath());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The output file comes from the crop intent's EXTRA_OUTPUT. The test writes a picture
		// there and delivers null data, so the activity has to read the result from that file, not
		// from the intent.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Steps.picture(out); // the system crop writes its result there
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
		Steps.until(() -> head.getDrawable() != before);

		Steps.login(phone, "hp1234");
		// Logging in again reloads the user info, whose head path now starts with upload/, showing
		// that the server stored the upload.
		assertTrue(GlobalParams.UINFO.getShead_img().startsWith("upload/"));
	}

	@Test
	public void logoutEndsTheSessionAndShowsTheHomeTab() throws Exception {
		Steps.login("13800000005", "123456");
		MainTabActivity a = myTab();
		a.findViewById(R.id.my_loginout_btn).performClick();
		// The logout button is hidden once logout has finished; only then are the globals checked.
		Steps.until(() -> !a.findViewById(R.id.my_loginout_btn).isShown());
		assertNull(GlobalParams.TOKEN);
		assertNull(GlobalParams.UINFO);
		// the My tab now asks for a login
		a.findViewById(R.id.cbm_tv_my).performClick();
		// With no session, clicking the My entry starts the login activity instead of showing the
		// tab.
		assertEquals("com.quanolin.android.cuimi.activity.MyLoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.findViewById(R.id.my_loginout_btn).isShown());
	}
}
