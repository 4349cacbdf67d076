/*
 * Robolectric tests of the nearby tab and a person's profile. The list test logs in, sets the
 * static GlobalParams position, hosts NearbyFragment, and waits for a first page of ten. It then
 * pulls for more and checks that ids are unique and distances never decrease. Last, a row tap must
 * start NearbyDetailActivity with that person's CLASS_ID and isfriend extras. The other tests open
 * the profile of user "6" or "3" straight from an Intent, follow its chat, posts and delete
 * buttons, and check that loads and pulls made offline come to an end.
 */
package com.quanolin.android.cuimi.social;

import static com.quanolin.android.cuimi.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.NearbyDetailActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailSwapappreActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailSwappostsActivity;
import com.quanolin.android.cuimi.fragment.NearbyFragment;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendListItem;
import com.quanolin.android.cuimi.model.NearByBlock;
import com.quanolin.android.cuimi.model.NearbyExchangePosts;

import java.util.HashSet;
import java.util.Set;

/** The nearby tab: people by distance, paged, and a person's profile. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void nearbyPeopleComeNearestFirstPageByPageAndOpenTheirProfile() throws Exception {
		Steps.login(Steps.ZHANG);
		// The position is set before the fragment is hosted, so its first load already has it, and
		// the distances checked below are measured from this point.
		GlobalParams.LOCATION_LATITUDE = 30.2741;
		GlobalParams.LOCATION_LONGITUDE = 120.1551;
		FragmentActivity act = Steps.host(new NearbyFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.nearby_index_lv);
		// The first page must hold exactly ten people, and the loading layout must be hidden once
		// they arrive.
		Steps.until(() -> Steps.adapter(lv).getCount() == 10);
		assertEquals(View.GONE, act.findViewById(R.id.nearby_loading_ll).getVisibility());

		// A pull from the end asks for the next page; a count above 10 shows that the page was
		// appended and did not replace the first.
		Steps.pull(lv, Mode.PULL_FROM_END);
		Steps.until(() -> Steps.adapter(lv).getCount() > 10);
		Adapter a = Steps.adapter(lv);
		Set<String> ids = new HashSet<String>();
		// Starting at 0 only requires the first distance to be non-negative; with >=, equal
		// neighbours such as 450, 450 also pass.
		double last = 0;
		for (int i = 0; i < a.getCount(); i++) {
			// Each row's view is built, so the adapter's binding code runs for every item and not
			// only getItem.
			a.getView(i, null, lv.getRefreshableView());
			NearByBlock b = (NearByBlock) a.getItem(i);
			// Set.add returns false for an id already seen, so a person who shows on both pages
			// fails here.
			assertTrue(ids.add(b.getSuser_id()));
			// Distances are strings; an empty or non-numeric one throws NumberFormatException and
			// fails the test.
			assertTrue(Double.parseDouble(b.getDistance()) >= last);
			last = Double.parseDouble(b.getDistance());
		}
		assertFalse(ids.contains("1"));
		assertTrue(Double.parseDouble(((NearByBlock) a.getItem(0)).getDistance()) < 1000); // metres from where I stand

		NearByBlock first = (NearByBlock) a.getItem(0);
		// Position 1 must map to adapter item 0, the row stored in first, because the list's
		// header takes position 0; the started intent is checked against first.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		// getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
		// only activities started after this one.
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(first.getSuser_id(), i.getStringExtra("CLASS_ID"));
		// The default of true catches a missing extra only when first's friends flag is not "Y".
		assertEquals("Y".equals(first.getFriends()), i.getBooleanExtra("isfriend", true));
	}

	@Test
	public void profileShowsDistanceSpendingBailTypeOpensPostsChatsAndDeletes() throws Exception {
		Steps.login(Steps.BOB);
		// The profile is opened directly with isfriend true, so no list is needed to reach it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyDetailActivity.class).putExtra("CLASS_ID", "6").putExtra("isfriend", true);
		NearbyDetailActivity d = Robolectric.buildActivity(NearbyDetailActivity.class, i).setup().get();
		Steps.until(() -> text(d, R.id.nearby_information_nickname_tv).equals("客服小美"));
		// Accepts texts such as "1.5公里以内" or "800米以内"; the number part may hold only digits and
		// dots.
		assertTrue(text(d, R.id.nearby_information_location_tv).matches("[0-9.]+(公里|米)以内"));
		assertEquals("￥0", text(d, R.id.nearby_information_consumption_tv));
		assertEquals("￥0", text(d, R.id.nearby_information_bond_tv));
		assertEquals("管理员", text(d, R.id.nearby_information_usertype_tv));
		// With isfriend true the add-friend button must be hidden.
		assertEquals(View.GONE, d.findViewById(R.id.nearby_detail_addfriend_bt).getVisibility());

		d.findViewById(R.id.nearby_detail_dialogue_bt).performClick();
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals("com.quanolin.android.cuimi.activity.MySysmsgTalkingActivity", chat.getComponent().getClassName());
		assertEquals("6", chat.getStringExtra("uid"));

		// their posts, newest first; one opens the post
		d.findViewById(R.id.nearby_detail_exchange_posts_ll).performClick();
		// The posts screen is built from the intent the profile started, so it gets exactly the
		// extras the profile passes.
		NearbyDetailSwappostsActivity posts = Robolectric.buildActivity(NearbyDetailSwappostsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) posts.findViewById(R.id.nearby_detail_swapposts_lv);
		Steps.until(() -> Steps.adapter(lv).getCount() > 0);
		NearbyExchangePosts p = (NearbyExchangePosts) Steps.adapter(lv).getItem(0);
		Steps.adapter(lv).getView(0, null, lv.getRefreshableView());
		assertEquals("客服在线时间", p.getStitle());
		// As in the list test, position 1 is the first data row, here p.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		Intent post = shadowOf(posts).getNextStartedActivity();
		assertEquals("com.quanolin.android.cuimi.activity.FourmnDetailActivity", post.getComponent().getClassName());
		assertEquals(p.getPkid(), post.getStringExtra("CLASS_ID"));

		d.findViewById(R.id.nearby_detail_delete_bt).performClick();
		Steps.until(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone is not enough: within the next second the profile must also finish with
		// RESULT_OK.
		Steps.idleFor(1000);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The friend list is read again from FriendData, and user "6" must no longer appear in it.
		for (FriendListItem f : new FriendData(d).getFriendlList()) {
			assertFalse(f.getNuser_id2().equals("6"));
		}
	}

	@Test
	public void offlineAPullOnTheirPostsOrItemsEnds() throws Exception {
		Steps.login(Steps.BOB);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyDetailSwappostsActivity.class).putExtra("CLASS_ID", "6");
		NearbyDetailSwappostsActivity a = Robolectric.buildActivity(NearbyDetailSwappostsActivity.class, i).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.nearby_detail_swapposts_lv);
		// The items screen takes the user id under "uid", while the posts screen takes it under
		// "CLASS_ID".
		Intent items = new Intent(RuntimeEnvironment.getApplication(), NearbyDetailSwapappreActivity.class).putExtra("uid", "6");
		NearbyDetailSwapappreActivity b = Robolectric.buildActivity(NearbyDetailSwapappreActivity.class, items).setup().get();
		PullToRefreshListView lb = (PullToRefreshListView) b.findViewById(R.id.nearby_detail_swapappre_swapbe_lv);
		Steps.until(lv, () -> Steps.adapter(lv).getCount() > 0);
		Thread.sleep(300); // the items' first load (none for 客服小美) ends as well
		Steps.idleFor(100);

		// The app goes offline only after both first loads are done, so only the pulls below meet
		// the failure.
		Steps.offline();
		Steps.pull(lv, Mode.PULL_FROM_START);
		// The test passes only if a failed pull still leaves the refreshing state; a pull that
		// never completes would keep the condition false.
		Steps.until(lv, () -> !lv.isRefreshing());
		Steps.pull(lb, Mode.PULL_FROM_START);
		Steps.until(lb, () -> !lb.isRefreshing());
	}

	@Test
	public void offlineTheNearbyTabAndAProfileStopLoadingAndSaySo() throws Exception {
		Steps.login(Steps.ZHANG);
		GlobalParams.LOCATION_LATITUDE = 30.2741;
		GlobalParams.LOCATION_LONGITUDE = 120.1551;
		// The app goes offline before the fragment is hosted, so its very first load fails.
		Steps.offline();
		FragmentActivity act = Steps.host(new NearbyFragment());
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.nearby_index_lv);
		// Even on failure the loading layout must be hidden.
		Steps.until(() -> act.findViewById(R.id.nearby_loading_ll).getVisibility() == View.GONE);
		Steps.pull(lv, Mode.PULL_FROM_START);
		Steps.until(() -> !lv.isRefreshing());

		// User "3" opened with isfriend false, so the add-friend button is shown and can be
		// clicked.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyDetailActivity.class).putExtra("CLASS_ID", "3").putExtra("isfriend", false);
		NearbyDetailActivity d = Robolectric.buildActivity(NearbyDetailActivity.class, i).setup().get();
		Steps.until(() -> d.findViewById(R.id.nearbydetail_loading_ll).getVisibility() == View.GONE);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.nearby_detail_addfriend_bt).performClick();
		// The popup must show at once after the click and then close on its own.
		assertTrue(Steps.popup().isShowing());
		Steps.until(() -> !Steps.popup().isShowing());
	}
}
