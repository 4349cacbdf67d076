/*
 * Fills in and submits ExchangePublishActivity as one account, then reads the stored listing back
 * through Ex.data and searches for it as another account. The dates come from the date popup. The
 * cover comes from a camera capture followed by a crop. The pictures come from the static
 * LoadImageAdapter.mSelectedImage list, which is filled before the picker result is delivered. The
 * name is made unique so that the later lookups by name find only this listing.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangePublishActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.model.ExchangeInfo;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.view.TosGallery;

import java.io.File;

/** Publish a listing with its dates, a cover and nine pictures; it shows in my listings and in others' hall. */
@RunWith(RobolectricTestRunner.class)
public class ExchangePublishTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void publishedListingShowsInMineAndInTheHallForOthers() throws Exception {
		Steps.login(Steps.BOB);
		Ex.mediaScanner();
		ExchangePublishActivity act = Robolectric.buildActivity(ExchangePublishActivity.class).setup().get();
		ShadowActivity sa = shadowOf(act);
		String name = Ex.unique("和田玉手镯");
		Steps.type(act, R.id.my_enjoys_publish_product_name_et, name);
		Steps.type(act, R.id.my_enjoys_publish_product_price_et, "1000");
		Steps.type(act, R.id.my_enjoys_publish_product_appreprice_et, "20");
		Steps.type(act, R.id.my_enjoys_publish_product_color_et, "白");
		Steps.type(act, R.id.my_enjoys_publish_product_commont_et, "送证书");
		// the buy date: this year's date from the popup; the deadline: the year wheel turned one on
		act.findViewById(R.id.my_enjoys_publish_product_buydate_et).performClick();
		Ex.confirm(null);
		act.findViewById(R.id.my_enjoys_publish_product_swapdeadline_et).performClick();
		TosGallery year = (TosGallery) Steps.popup().getContentView().findViewById(R.id.common_date_year_wv);
		// Moving the year wheel one step makes the deadline differ from the buy date, which is
		// asserted just below; idleFor(500) gives the new selection time to take effect before
		// confirm reads it.
		year.setSelection(year.getSelectedItemPosition() + 1);
		Steps.idleFor(500);
		Ex.confirm(null);
		String buy = Steps.text(act, R.id.my_enjoys_publish_product_buydate_et), deadline = Steps.text(act, R.id.my_enjoys_publish_product_swapdeadline_et);
		assertTrue(!buy.equals(deadline));

		// the cover: camera, then the 1:1 crop writing back to the same file
		act.findViewById(R.id.my_enjoys_publish_product_face_rl).performClick();
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_camera_btn).performClick();
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture intent names its output file, so the test writes a picture there itself and
		// returns RESULT_OK with an empty intent; the activity is expected to read the file, not
		// the result data.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Steps.picture(new File(out.getPath()));
		sa.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// nine pictures from the device's gallery
		GridView grid = (GridView) act.findViewById(R.id.my_enjoys_publish_product_pic_gv);
		// mSelectedImage is static and shared by every test, so it is emptied before this screen's
		// picker result is delivered.
		LoadImageAdapter.mSelectedImage.clear();
		grid.performItemClick(null, 0, 0);
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		ShadowActivity.IntentForResult picker = sa.getNextStartedActivityForResult();
		// The nine files are written and added to the selection before receiveResult, since the
		// selection is what the returning picker result hands over.
		for (int i = 0; i < 9; i++) {
			File f = new File(GlobalParams.LOCAL_SAVE_PATH, "gallery" + i + ".png");
			Steps.picture(f);
			LoadImageAdapter.mSelectedImage.add(f.getAbsolutePath());
		}
		sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
		// Nine picked pictures must give a grid count of exactly nine.
		assertEquals(9, grid.getAdapter().getCount());

		act.findViewById(R.id.my_enjoys_publish_product_commit_btn).performClick();
		Steps.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing is checked only after two more seconds of idle time past the success toast.
		Steps.idleFor(2000);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, sa.getResultCode());

		// in my listings, with all nine pictures and the picked buy date
		String pkid = null;
		// Page 1 with a size of 1000 covers this account's listings. If none has the unique name,
		// pkid stays null and the lookups below fail.
		for (ExchangeListInfo l : Ex.data().getMyExchange(1, 1000)) {
			if (l.getSproduct_name().equals(name)) {
				pkid = l.getPkid();
			}
		}
		ExchangeInfo info = Ex.data().getExchangeInfo(pkid);
		assertEquals(9, Ex.data().getExchangeInfoPic(pkid).size());
		assertTrue(info.getSpicture().length() > 0);
		String[] ymd = buy.split("-");
		// The stored buy date is slash-separated, with a zero-padded month and day and a midnight
		// time: a shown Y-3-5 must be stored as Y/03/05 00:00:00.
		assertEquals(String.format("%s/%02d/%02d 00:00:00", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])), info.getBuy_date());
		assertEquals(deadline, info.getDexchange_date());

		// others see it in the hall
		Steps.login(Steps.ALICE);
		// Empty filters and a price range from 0 to Float.MAX_VALUE leave only the name to narrow
		// the hall, so the first hit on page 1 must be this listing.
		assertEquals(pkid, Ex.data().getExchangeList("", 0f, Float.MAX_VALUE, "", "", name, 1, 10).get(0).getPkid());
	}
}
