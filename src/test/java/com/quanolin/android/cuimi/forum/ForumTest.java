/*
 * Exercises the forum tab across its screens: FourmnFragment hosted through Steps.host, search and
 * its results, FourmnPublishActivity, a post's detail with its all-replies screen, and the
 * FourmnUphallActivity ranking. Each test waits on the asynchronous loads with Steps.until, then
 * reads rows straight from the list adapters. The offline tests take the network away with
 * offline() and give it back with the returned Runnable. They then race tab switches and pulls
 * against running loads, using settle() to let late answers arrive before checking that only the
 * latest tab's rows remain. The private helpers check order, distinct ids and essence flags over
 * an adapter.
 */
package com.quanolin.android.cuimi.forum;

import static com.quanolin.android.cuimi.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.FourmnDetailActivity;
import com.quanolin.android.cuimi.activity.FourmnDetailAllreplyActivity;
import com.quanolin.android.cuimi.activity.FourmnPublishActivity;
import com.quanolin.android.cuimi.activity.FourmnSearchActivity;
import com.quanolin.android.cuimi.activity.FourmnSearchResultsActivity;
import com.quanolin.android.cuimi.activity.FourmnUphallActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailActivity;
import com.quanolin.android.cuimi.adapter.FourmnDetailAllreplyAdapter;
import com.quanolin.android.cuimi.adapter.FourmnUphallListAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.fragment.FourmnFragment;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.cuimi.model.FourmnListItem;
import com.quanolin.android.cuimi.model.FourmnUphall;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The forum tab: list, essence, sign-in, search, publish, a post with its replies, ranking. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void listShowsTopPostsThenPagesAndOpensAPost() throws Exception {
		FragmentActivity act = Steps.host(new FourmnFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.fourmn_list_lv);
		// Page one holds 12 posts.
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 12);
		Adapter a = Steps.adapter(lv);
		for (int i = 0; i < 12; i++) {
			View row = a.getView(i, null, lv.getRefreshableView());
			// The two top posts come first, flagged cis_totop Y. Their rows are drawn without the
			// block name view that ordinary rows have.
			assertEquals(i < 2, ((FourmnListItem) a.getItem(i)).getCis_totop().equals("Y"));
			assertEquals(i < 2, row.findViewById(R.id.fourmn_list_block_name_tv) == null);
		}

		// A pull from the end appends the next page; every pkid must appear once, so the pages do
		// not overlap.
		Steps.pull(lv, Mode.PULL_FROM_END);
		Steps.until(lv, () -> a.getCount() > 12);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < a.getCount(); i++) {
			assertTrue(ids.add(((FourmnListItem) a.getItem(i)).getPkid()));
		}
		// A pull from the start puts page one back, and the wait also needs the body loading view
		// hidden.
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> a.getCount() == 12 && act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);

		// The clicked list position is one more than the adapter index: position 3 must open
		// adapter item 2, the first post after the two top posts.
		lv.getRefreshableView().performItemClick(null, 3, 3);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(FourmnDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(((FourmnListItem) a.getItem(2)).getPkid(), i.getStringExtra("CLASS_ID"));
	}

	@Test
	public void essenceShowsOnlyEssencePostsAndAllSwitchesBack() throws Exception {
		FragmentActivity act = Steps.host(new FourmnFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.fourmn_list_lv);
		Adapter a = Steps.adapter(lv);
		Steps.until(lv, () -> a.getCount() == 12);

		act.findViewById(R.id.fourmn_top_menu_essence_tv).performClick();
		// allEssence is true for an empty adapter, so the count must also be positive.
		Steps.until(lv, () -> a.getCount() > 0 && allEssence(a));
		boolean notice = false;
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv.getRefreshableView());
			// a top post is drawn as an ordinary row here
			assertNotNull(row.findViewById(R.id.fourmn_list_block_name_tv));
			notice |= ((FourmnListItem) a.getItem(i)).getStitle().equals("论坛公告：交流规则");
		}
		assertTrue(notice);

		act.findViewById(R.id.fourmn_top_menu_all_tv).performClick();
		// Back under All, the list must again hold 12 rows that are not all essence, with a top
		// post first.
		Steps.until(lv, () -> a.getCount() == 12 && !allEssence(a));
		assertEquals("Y", ((FourmnListItem) a.getItem(0)).getCis_totop());
	}

	@Test
	public void signInShowsTheServersAnswerOnceADay() throws Exception {
		FragmentActivity act = Steps.host(new FourmnFragment());
		act.findViewById(R.id.fourmn_index_sign_tv).performClick();
		// Signed out, the sign popup answers 请先登录. signText returns null while no popup shows, so
		// the wait simply continues.
		Steps.until(() -> "请先登录".equals(signText()));

		Steps.login(Steps.LI);
		// The score is read before signing in so that the gain can be measured after a fresh
		// login.
		int score = Integer.parseInt(GlobalParams.UINFO.getNfourm_score());
		act.findViewById(R.id.fourmn_index_sign_iv).performClick();
		Steps.until(() -> "签到成功".equals(signText()));
		act.findViewById(R.id.fourmn_index_sign_iv).performClick();
		Steps.until(() -> "今天已经签到过了".equals(signText()));
		// Logging in again refreshes GlobalParams.UINFO. Two taps on one day must add 5 points
		// only once: a score of 40 must now read 45.
		Steps.login(Steps.LI);
		assertEquals(score + 5, Integer.parseInt(GlobalParams.UINFO.getNfourm_score()));
	}

	@Test
	public void searchFindsPostsByKeywordAndOpensOne() throws Exception {
		FourmnSearchActivity s = Robolectric.buildActivity(FourmnSearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.friend_search_hint_text)).setText("Jade");
		s.findViewById(R.id.fourmn_search_results_bt).performClick();
		// The search screen starts the results screen, and the started intent is built into it.
		FourmnSearchResultsActivity r = Robolectric.buildActivity(FourmnSearchResultsActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) r.findViewById(R.id.search_list_lv);
		Steps.until(lv, () -> Steps.adapter(lv).getCount() > 0);
		assertEquals(1, Steps.adapter(lv).getCount());
		FourmnListItem p = (FourmnListItem) Steps.adapter(lv).getItem(0);
		assertEquals("Jade carving styles", p.getStitle());
		Steps.pull(lv, Mode.PULL_FROM_START);
		// A refresh must keep the single result, not duplicate it.
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 1 && !lv.isRefreshing());

		// List position 1 is adapter item 0.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(p.getPkid(), shadowOf(r).getNextStartedActivity().getStringExtra("CLASS_ID"));
	}

	@Test
	public void publishWithGalleryAndCameraPicturesShowsInTheList() throws Exception {
		Steps.login(Steps.ZHANG);
		FourmnPublishActivity p = Robolectric.buildActivity(FourmnPublishActivity.class).setup().get();
		GridView gv = (GridView) p.findViewById(R.id.my_posts_publish_image_gv);
		ShadowActivity sp = shadowOf(p);

		// two from the gallery (the picker's static selection may hold another test's pictures)
		LoadImageAdapter.mSelectedImage.clear();
		gv.performItemClick(null, 0, 0);
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		Intent gallery = sp.getNextStartedActivityForResult().intent;
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/a.png")).getAbsolutePath());
		LoadImageAdapter.mSelectedImage.add(Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/b.png")).getAbsolutePath());
		sp.receiveResult(gallery, Activity.RESULT_OK, new Intent());
		// Two pictures plus the add cell give three grid cells.
		assertEquals(3, gv.getAdapter().getCount());

		// one from the camera, then cropped
		gv.performItemClick(null, 2, 2);
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_camera_btn).performClick();
		Intent camera = sp.getNextStartedActivityForResult().intent;
		Steps.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		sp.receiveResult(camera, Activity.RESULT_OK, new Intent());
		sp.receiveResult(sp.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// Three pictures plus the add cell give four.
		assertEquals(4, gv.getAdapter().getCount());

		// System.nanoTime keeps the title unique across runs.
		String title = "新帖" + System.nanoTime();
		((EditText) p.findViewById(R.id.my_posts_publish_title_tv)).setText(title);
		((EditText) p.findViewById(R.id.my_posts_publish_content_tv)).setText("三张图片");
		p.findViewById(R.id.fourmn_publish_commit_btn).performClick();
		Steps.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(p.isFinishing());

		FragmentActivity act = Steps.host(new FourmnFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.fourmn_list_lv);
		// The new post follows the two top posts, at index 2.
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 12);
		FourmnListItem mine = (FourmnListItem) Steps.adapter(lv).getItem(2);
		assertEquals(title, mine.getStitle());
		// The third picture slot of the stored post must be filled.
		assertFalse(new FourmnData(act).getArticelDetail(mine.getPkid()).getSpicture3().isEmpty());
	}

	@Test
	public void postShowsPicturesAndRepliesAndTakesAQuotedReply() throws Exception {
		Steps.login(Steps.BOB);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FourmnDetailActivity.class).putExtra("CLASS_ID", "3");
		FourmnDetailActivity d = Robolectric.buildActivity(FourmnDetailActivity.class, open).setup().get();
		ListView replies = (ListView) d.findViewById(R.id.fourmn_detail_body_reply_lv);
		Steps.until(() -> replies.getAdapter() != null);
		assertEquals("和田玉怎么辨别真假", text(d, R.id.fourmn_detail_title_tv));
		assertEquals("张三", text(d, R.id.fourmn_detail_nickname_tv));
		// The post shows two pictures and three reply rows.
		assertEquals(2, ((GridView) d.findViewById(R.id.fourmn_detail_content_gv)).getAdapter().getCount());
		assertEquals(3, replies.getAdapter().getCount());

		// "回复" on the newest reply quotes it
		FourmnDetailReplay newest = (FourmnDetailReplay) replies.getAdapter().getItem(0);
		replies.getAdapter().getView(0, null, replies).findViewById(R.id.fourmn_detail_reply_reply_tv).performClick();
		Steps.idleFor(0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.fourmn_detail_body_toreply_quote_ll).getVisibility());
		((EditText) d.findViewById(R.id.fourmn_detail_body_toreply_content_et)).setText("同问");
		d.findViewById(R.id.fourmn_detail_body_determine_bt).performClick();
		// After the send, the detail still shows three rows, now headed by the new reply.
		Steps.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && replies.getAdapter().getCount() == 3
				&& ((FourmnDetailReplay) replies.getAdapter().getItem(0)).getScontent().equals("同问"));
		// The stored quote is the quoted reply's nickname, a colon and its content, as in
		// nick:text.
		assertEquals(newest.getSnick_name() + ":" + newest.getScontent(), ((FourmnDetailReplay) replies.getAdapter().getItem(0)).getSquote());
		// Sending hides the quote bar.
		assertEquals(View.GONE, d.findViewById(R.id.fourmn_detail_body_toreply_quote_ll).getVisibility());

		// all replies; "回复" on one of them quotes it back in the post
		d.findViewById(R.id.fourmn_detail_appraisal_bt).performClick();
		ShadowActivity.IntentForResult all = shadowOf(d).getNextStartedActivityForResult();
		// The all-replies screen is started for a result with request code 1008, and that intent
		// is used below to hand the result back.
		assertEquals(1008, all.requestCode);
		FourmnDetailAllreplyActivity list = Robolectric.buildActivity(FourmnDetailAllreplyActivity.class, all.intent).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.fourmn_detail_reply_lv);
		Steps.until(() -> Steps.adapter(lv).getCount() >= 5);
		// At least five replies are needed after the refresh, so that a third row exists to tap.
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> Steps.adapter(lv).getCount() >= 5 && !lv.isRefreshing());
		FourmnDetailReplay third = (FourmnDetailReplay) Steps.adapter(lv).getItem(2);
		Steps.adapter(lv).getView(2, null, lv.getRefreshableView()).findViewById(R.id.fourmn_detail_reply_reply_tv).performClick();
		Steps.idleFor(0);
		// The reply tap finishes the all-replies screen with a result. Robolectric does not pass
		// that result between separately built activities, so the test forwards the result code
		// and intent to the post by hand. The post's quote bar then shows that reply.
		assertTrue(list.isFinishing());
		shadowOf(d).receiveResult(all.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(third.getSnick_name(), text(d, R.id.fourmn_detail_body_toreply_quote_name_tv));
		assertEquals(third.getScontent(), text(d, R.id.fourmn_detail_body_toreply_quote_content_tv));
	}

	@Test
	public void rankingsByScoreAndSpendingOpenAUsersProfile() throws Exception {
		FragmentActivity act = Steps.host(new FourmnFragment());
		act.findViewById(R.id.fourmn_index_uphall_iv).performClick();
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(FourmnUphallActivity.class.getName(), opened.getComponent().getClassName());
		FourmnUphallActivity u = Robolectric.buildActivity(FourmnUphallActivity.class, opened).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) u.findViewById(R.id.fourm_uphall_list_lv);
		// The score ranking shows 10 users, sorted by score from high to low.
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 10);
		assertTrue(sorted(Steps.adapter(lv), true));
		assertEquals("客服小美", ((FourmnUphall) Steps.adapter(lv).getItem(0)).getSnick_name());

		u.findViewById(R.id.fourmn_index_uphall_consumercharts).performClick();
		// The spending tab reloads the same list view; its 10 rows must be sorted by total amount.
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 10 && sorted(Steps.adapter(lv), false));
		FourmnUphall top = (FourmnUphall) Steps.adapter(lv).getItem(0);
		Steps.adapter(lv).getView(0, null, lv.getRefreshableView());
		// List position 1 opens the user at adapter item 0, passing that user's pkid as CLASS_ID.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		Intent i = shadowOf(u).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(top.getPkid(), i.getStringExtra("CLASS_ID"));
	}

	@Test
	public void listLetsGoWhenOfflineAndShowsOnlyTheTabOfItsLatestLoad() throws Exception {
		// The Runnable returned by offline() restores the network once the offline part is done.
		Runnable online = offline();
		FragmentActivity act = Steps.host(new FourmnFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.fourmn_list_lv);
		Adapter a = Steps.adapter(lv);
		// Offline, the first load must still hide the body loading view, and a pull must end its
		// refreshing state.
		Steps.until(lv, () -> act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> !lv.isRefreshing());

		online.run();
		// essence, then back to all and a pull, all while the essence load runs
		act.findViewById(R.id.fourmn_top_menu_essence_tv).performClick();
		act.findViewById(R.id.fourmn_top_menu_all_tv).performClick();
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> a.getCount() > 0 && !lv.isRefreshing() && act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		// settle gives any load still answering two seconds to arrive. Afterwards, exactly 12
		// distinct rows that are not all essence show that a late essence answer neither replaced
		// nor joined the All rows.
		settle(lv);
		assertEquals(12, a.getCount());
		assertEquals(12, distinct(a));
		assertFalse(allEssence(a));
	}

	@Test
	public void searchResultsLetGoWhenOffline() throws Exception {
		// The same check for search results: offline the pull ends, and once back online a pull
		// brings back the single result.
		Runnable online = offline();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FourmnSearchResultsActivity.class).putExtra("search", "Jade");
		FourmnSearchResultsActivity r = Robolectric.buildActivity(FourmnSearchResultsActivity.class, open).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) r.findViewById(R.id.search_list_lv);
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> !lv.isRefreshing());

		online.run();
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> Steps.adapter(lv).getCount() == 1 && !lv.isRefreshing());
	}

	@Test
	public void rankingLetsGoWhenOfflineAndShowsOnlyTheTabOfItsLatestLoad() throws Exception {
		Runnable online = offline();
		FourmnUphallActivity u = Robolectric.buildActivity(FourmnUphallActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) u.findViewById(R.id.fourm_uphall_list_lv);
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(lv, () -> !lv.isRefreshing());

		online.run();
		// the spending tab while the pull's load of the score ranking runs
		Steps.pull(lv, Mode.PULL_FROM_START);
		u.findViewById(R.id.fourmn_index_uphall_consumercharts).performClick();
		Steps.until(lv, () -> Steps.adapter(lv).getCount() > 0);
		settle(lv);
		assertEquals(10, Steps.adapter(lv).getCount());
		assertEquals(10, distinct(Steps.adapter(lv)));
		assertTrue(sorted(Steps.adapter(lv), false));
	}

	@Test
	public void aRecycledRowWithoutItsAvatarShowsTheDefault() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Only face.png is written; the second row's test/none.png has no file.
		Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/face.png"));
		FourmnUphall[] users = { new FourmnUphall(), new FourmnUphall() };
		FourmnDetailReplay[] replies = { new FourmnDetailReplay(), new FourmnDetailReplay() };
		for (int i = 0; i < 2; i++) {
			String face = i == 0 ? "test/face.png" : "test/none.png";
			users[i].setShead_img(face);
			replies[i].setShead_img(face);
		}
		FourmnUphallListAdapter ranking = new FourmnUphallListAdapter(act);
		ranking.addSubList(Arrays.asList(users));
		// The row built for the first user is recycled as convertView for the second. It must show
		// the app_logo drawable rather than keep the first user's avatar. The reply adapter below
		// is checked the same way.
		View row = ranking.getView(0, null, null);
		ranking.getView(1, row, null);
		assertEquals(R.drawable.app_logo, shadowOf(((ImageView) row.findViewById(R.id.fourmnuphall_picture_iv)).getDrawable()).getCreatedFromResId());

		FourmnDetailAllreplyAdapter answers = new FourmnDetailAllreplyAdapter(act, null);
		answers.addSubList(Arrays.asList(replies));
		row = answers.getView(0, null, null);
		answers.getView(1, row, null);
		assertEquals(R.drawable.app_logo, shadowOf(((ImageView) row.findViewById(R.id.fourmn_detail_reply_headportrait_iv)).getDrawable()).getCreatedFromResId());
	}

	/** takes the device's network away; the returned step gives it back */
	private static Runnable offline() {
		// The active NetworkInfo is captured before Steps.offline, so that the returned Runnable
		// can restore that same object through the connectivity shadow.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		Steps.offline();
		return () -> shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** lets the loads that are still running answer */
	private static void settle(View lv) throws Exception {
		// Steps.until keeps working the list view until the wall clock passes end, 2000 ms from
		// now.
		long end = System.currentTimeMillis() + 2000;
		Steps.until(lv, () -> System.currentTimeMillis() > end);
	}

	/**
	 * Counts distinct pkids, reading FourmnUphall rows as users and casting any other item to
	 * FourmnListItem.
	 */
	private static int distinct(Adapter a) {
		Set<Object> ids = new HashSet<Object>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			ids.add(o instanceof FourmnUphall ? ((FourmnUphall) o).getPkid() : ((FourmnListItem) o).getPkid());
		}
		return ids.size();
	}

	/**
	 * True when each row's value is no less than the next one's, by forum score or by total
	 * amount, both parsed as doubles. Ties pass, and an adapter with zero or one row counts as
	 * sorted: scores 30, 30, 20 pass, while 20 followed by 30 fails.
	 */
	private static boolean sorted(Adapter a, boolean byScore) {
		for (int i = 1; i < a.getCount(); i++) {
			FourmnUphall x = (FourmnUphall) a.getItem(i - 1), y = (FourmnUphall) a.getItem(i);
			if (Double.parseDouble(byScore ? x.getNfourm_score() : x.getNtotal_amount()) < Double.parseDouble(byScore ? y.getNfourm_score() : y.getNtotal_amount())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every row is flagged Y for essence, including when there are no rows.
	 */
	private static boolean allEssence(Adapter a) {
		for (int i = 0; i < a.getCount(); i++) {
			if (!((FourmnListItem) a.getItem(i)).getCis_essence().equals("Y")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the sign popup's text, or returns null while no popup is showing.
	 */
	private static String signText() {
		PopupWindow pw = Steps.popup();
		return pw == null ? null : ((TextView) pw.getContentView().findViewById(R.id.sign_tv)).getText().toString();
	}
}
