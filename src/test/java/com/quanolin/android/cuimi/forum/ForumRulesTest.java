/*
 * Checks rules behind replying in FourmnDetailActivity and posting in FourmnPublishActivity,
 * working on seed post 4 as one account. Replies are sent through the screen and then read back
 * through FourmnData, whose reply list puts the newest first. The picker's selection lives in the
 * static LoadImageAdapter.mSelectedImage, so a picture is added there before the picker result is
 * delivered.
 */
package com.quanolin.android.cuimi.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.activity.FourmnDetailActivity;
import com.quanolin.android.cuimi.activity.FourmnPublishActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules replies rest on: a picture picked for a reply goes with that reply only; a reply is posted once; offline nothing is sent and the user is told. */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void aReplysPictureGoesWithThatReplyOnly() throws Exception {
		Steps.login(Steps.MEI);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FourmnDetailActivity.class).putExtra("CLASS_ID", "4");
		FourmnDetailActivity d = Robolectric.buildActivity(FourmnDetailActivity.class, open).setup().get();
		ListView replies = (ListView) d.findViewById(R.id.fourmn_detail_body_reply_lv);
		Steps.until(() -> replies.getAdapter() != null);
		GridView pictures = (GridView) d.findViewById(R.id.my_fourmn_detail_publish_image_gv);
		// Tapping the first cell of the reply picture grid opens the picture popup; its local
		// button starts the picker whose result is delivered below.
		pictures.performItemClick(null, 0, 0);
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/reply.png")).getAbsolutePath());
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

		reply(d, replies, "有图片");
		// After the reply with a picture, the grid is back to its single "add" cell, so the
		// picture does not carry over to the next reply.
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals("add", pictures.getAdapter().getItem(0));
		reply(d, replies, "没有图片");
		// Page 1 with a size of 2 holds the two newest replies. Index 0 is the one sent without a
		// picture; index 1 is the one sent with it.
		List<FourmnDetailReplay> l = new FourmnData(d).getReplayList("4", 1, 2);
		assertEquals("", l.get(0).getSpicture());
		assertEquals("有图片", l.get(1).getScontent());
		assertFalse(l.get(1).getSpicture().isEmpty());
		// with no picture list at all the reply is posted once, and said so
		assertTrue(new FourmnData(d).SetAddreplay("4", "空列表", "", new ArrayList<String>()));
		assertEquals("没有图片", new FourmnData(d).getReplayList("4", 1, 2).get(1).getScontent());
	}

	@Test
	public void offlineAReplyOrAPostIsNotSentAndSaysSo() throws Exception {
		Steps.login(Steps.MEI);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FourmnDetailActivity.class).putExtra("CLASS_ID", "4");
		FourmnDetailActivity d = Robolectric.buildActivity(FourmnDetailActivity.class, open).setup().get();
		// The network goes only after the screen is built, so the post itself has loaded and only
		// the reply send fails.
		Steps.offline();
		((EditText) d.findViewById(R.id.fourmn_detail_body_toreply_content_et)).setText("离线回复");
		d.findViewById(R.id.fourmn_detail_body_determine_bt).performClick();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		FourmnPublishActivity p = Robolectric.buildActivity(FourmnPublishActivity.class).setup().get();
		((EditText) p.findViewById(R.id.my_posts_publish_title_tv)).setText("离线");
		((EditText) p.findViewById(R.id.my_posts_publish_content_tv)).setText("离线发帖");
		p.findViewById(R.id.fourmn_publish_commit_btn).performClick();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed publish must leave the screen open.
		assertFalse(p.isFinishing());
	}

	/**
	 * Sends one reply through the screen and waits until the first row of the reply list holds
	 * that text, since the newest reply is shown first.
	 */
	private static void reply(FourmnDetailActivity d, ListView replies, String text) throws Exception {
		((EditText) d.findViewById(R.id.fourmn_detail_body_toreply_content_et)).setText(text);
		d.findViewById(R.id.fourmn_detail_body_determine_bt).performClick();
		Steps.until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > 0
				&& ((FourmnDetailReplay) replies.getAdapter().getItem(0)).getScontent().equals(text));
	}
}
