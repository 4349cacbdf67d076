/*
 * Runs the friends tab and the screens it opens under Robolectric, against the server that setUp
 * starts. Each test logs in as one of the Steps seed users, builds the fragment or activity, waits
 * with Steps.until for its load, and checks rows, toasts and started intents. rows reads the list
 * as shown: a header's letter or a person's nickname, chosen by the item's type. opened checks the
 * next started screen, assertDetail checks the detail opened for result under code 1203, and
 * search drives the search screen into its results screen.
 */
package com.quanolin.android.cuimi.social;

import static com.quanolin.android.cuimi.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.FriendDetailActivity;
import com.quanolin.android.cuimi.activity.FriendSearchActivity;
import com.quanolin.android.cuimi.activity.FriendSearchResultsActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailActivity;
import com.quanolin.android.cuimi.adapter.FriendListAdapter;
import com.quanolin.android.cuimi.fragment.FriendFragment;
import com.quanolin.android.cuimi.http.FriendData;
import com.quanolin.android.cuimi.model.FriendListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The friends tab: the list, answering a request, a friend's detail, searching users and asking one to be a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	/**
	 * Only the server is started here, and each test picks its user by logging in.
	 */
	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void listGroupsRequestsSystemUsersAndFriendsAndOpensTheirDetail() throws Exception {
		Steps.login(Steps.ZHANG);
		FragmentActivity act = Steps.host(new FriendFragment());
		ListView lv = (ListView) act.findViewById(R.id.friend_index_lv);
		Steps.until(() -> lv.getAdapter() != null);

		// For ZHANG, the rows are the request header and its request, then the system-users header
		// with its users, then friends under letter headers.
		assertEquals(Arrays.asList("好友申请", "小王", "系统用户", "Bob", "客服小美", "A", "Alice", "B", "Bob", "L", "李小梅"), rows(lv));
		// Positions 1, 4 and 10 fall in the three sections, and each opens with its own CLASS_ID
		// and isfriend values.
		assertDetail(act, lv, 1, "5", "3");
		assertDetail(act, lv, 4, "6", "2");
		assertDetail(act, lv, 10, "2", "1");
		// Position 5 is the letter A, and a header must start nothing.
		lv.performItemClick(null, 5, 5); // a letter
		assertNull(shadowOf(act).getNextStartedActivityForResult());

		act.findViewById(R.id.friend_index_search_iv).performClick();
		assertEquals(FriendSearchActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void agreeingToARequestMakesAFriendAndReloadsTheList() throws Exception {
		Steps.login(Steps.LI);
		FriendFragment tab = new FriendFragment();
		FragmentActivity act = Steps.host(tab);
		ListView lv = (ListView) act.findViewById(R.id.friend_index_lv);
		Steps.until(() -> lv.getAdapter() != null);
		// LI sees Bob as a waiting request at the top of the list.
		assertEquals(Arrays.asList("好友申请", "Bob"), rows(lv).subList(0, 2));

		lv.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult opened = shadowOf(act).getNextStartedActivityForResult();
		// Details opened from the list use request code 1203. The tab's handling of that result is
		// called by hand below.
		assertEquals(1203, opened.requestCode);
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, opened.intent).setup().get();
		Steps.until(() -> text(detail, R.id.friend_information_nickname_tv).equals("Bob"));
		// The detail of a waiting request hides the chat button.
		assertEquals(View.GONE, detail.findViewById(R.id.friend_detail_dialogue_btn).getVisibility());
		detail.findViewById(R.id.friend_detail_agree_btn).performClick();
		Steps.until(() -> "确认信息已经发出".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// MainTabActivity hands 1203 on to the tab
		Adapter before = lv.getAdapter();
		// The reload is detected by the adapter's identity, so it counts only once the list holds
		// a new adapter object.
		tab.onActivityResult(1203, Activity.RESULT_OK, null);
		Steps.until(() -> lv.getAdapter() != before);
		List<String> rows = rows(lv);
		assertFalse(rows.contains("好友申请"));
		// After the reload, Bob sits directly under the B header as a friend, and the request
		// section is gone.
		assertEquals("Bob", rows.get(rows.indexOf("B") + 1));
	}

	@Test
	public void friendDetailShowsTheProfileOpensPostsItemsChatAndDeletes() throws Exception {
		Steps.login(Steps.ALICE);
		// Friend 6 of ALICE is opened as a friend, with isfriend set to 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("CLASS_ID", "6").putExtra("isfriend", "1");
		FriendDetailActivity d = Robolectric.buildActivity(FriendDetailActivity.class, i).setup().get();
		Steps.until(() -> text(d, R.id.friend_information_nickname_tv).equals("客服小美"));
		assertEquals("管理员", text(d, R.id.friend_information_usertype_tv));
		// The distance is digits and dots followed by either unit, as in 3.5公里以内.
		assertTrue(text(d, R.id.friend_information_distince_tv).matches("[0-9.]+(公里|米)以内"));
		assertEquals("￥0", text(d, R.id.friend_information_consumption_tv));

		d.findViewById(R.id.friend_detail_exchange_posts_ll).performClick();
		// Each link starts its screen with 6 in the extra that screen reads: CLASS_ID for posts,
		// uid for the others.
		assertEquals("6", opened(d, "NearbyDetailSwappostsActivity").getStringExtra("CLASS_ID"));
		d.findViewById(R.id.friend_detail_exchange_appreciate_ll).performClick();
		assertEquals("6", opened(d, "NearbyDetailSwapappreActivity").getStringExtra("uid"));
		d.findViewById(R.id.friend_detail_dialogue_btn).performClick();
		assertEquals("6", opened(d, "MySysmsgTalkingActivity").getStringExtra("uid"));

		d.findViewById(R.id.friend_detail_delete_btn).performClick();
		Steps.until(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// One second of idle time passes after the toast before the screen is checked as
		// finishing.
		Steps.idleFor(1000);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The friend list fetched again must not contain user 6.
		for (FriendListItem f : new FriendData(d).getFriendlList()) {
			assertFalse(f.getNuser_id2().equals("6"));
		}
	}

	@Test
	public void searchOpensAFriendsDetailOrAProfileWhereAFriendIsAskedOnce() throws Exception {
		Steps.login(Steps.WANG);
		FriendSearchResultsActivity results = search("Alice");
		ListView lv = (ListView) results.findViewById(R.id.friend_search_results_ll);
		lv.performItemClick(null, 0, 0);
		Intent profile = opened(results, "NearbyDetailActivity");
		assertEquals("3", profile.getStringExtra("CLASS_ID"));

		NearbyDetailActivity n = Robolectric.buildActivity(NearbyDetailActivity.class, profile).setup().get();
		Steps.until(() -> text(n, R.id.nearby_information_nickname_tv).equals("Alice"));
		n.findViewById(R.id.nearby_detail_addfriend_bt).performClick();
		Steps.until(() -> "申请添加成功".equals(ShadowToast.getTextOfLatestToast()));
		n.findViewById(R.id.nearby_detail_addfriend_bt).performClick();
		Steps.until(() -> "申请添加失败,如果您已经发送申请，请不要重复申请".equals(ShadowToast.getTextOfLatestToast()));

		// 李小梅 is already 小王's friend: her detail opens as a friend's
		results = search("李小梅");
		((ListView) results.findViewById(R.id.friend_search_results_ll)).performItemClick(null, 0, 0);
		Intent friend = opened(results, "FriendDetailActivity");
		assertEquals("1", friend.getStringExtra("isfriend"));
		FriendDetailActivity d = Robolectric.buildActivity(FriendDetailActivity.class, friend).setup().get();
		Steps.until(() -> text(d, R.id.friend_information_nickname_tv).equals("李小梅"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.friend_detail_delete_btn).getVisibility());
	}

	/**
	 * Types the name and lets the search screen start the results screen, which is then built from
	 * the started intent. After every row has been drawn, the item at position 0 must carry
	 * exactly the searched nickname.
	 */
	private static FriendSearchResultsActivity search(String name) throws Exception {
		FriendSearchActivity s = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.friend_search_hint_text)).setText(name);
		s.findViewById(R.id.friend_search_results_bt).performClick();
		FriendSearchResultsActivity r = Robolectric.buildActivity(FriendSearchResultsActivity.class, opened(s, "FriendSearchResultsActivity")).setup().get();
		ListView lv = (ListView) r.findViewById(R.id.friend_search_results_ll);
		Steps.until(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			lv.getAdapter().getView(i, null, lv);
		}
		assertEquals(name, ((FriendListItem) lv.getAdapter().getItem(0)).getSnick_name());
		return r;
	}

	/**
	 * Takes the next started intent and checks that it names the given screen in the app's
	 * activity package. If nothing was started, the getComponent call fails on null.
	 */
	private static Intent opened(Activity act, String screen) {
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals("com.quanolin.android.cuimi.activity." + screen, i.getComponent().getClassName());
		return i;
	}

	/**
	 * Clicks a row and checks that it opened FriendDetailActivity for result under 1203, with the
	 * expected CLASS_ID and isfriend extras.
	 */
	private static void assertDetail(FragmentActivity act, ListView lv, int position, String uid, String isfriend) {
		lv.performItemClick(null, position, position);
		ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(1203, r.requestCode);
		assertEquals(FriendDetailActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(uid, r.intent.getStringExtra("CLASS_ID"));
		assertEquals(isfriend, r.intent.getStringExtra("isfriend"));
	}

	/** the rows as shown (a header's text or a person's nickname); each row is drawn */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			lv.getAdapter().getView(i, null, lv);
			FriendListItem f = (FriendListItem) lv.getAdapter().getItem(i);
			// Odd types give the first letter and even types give the nickname. For example, a
			// type-2 request row reads as its nickname.
			rows.add(f.getType() % 2 == 1 ? f.getFirst_letter() : f.getSnick_name());
		}
		return rows;
	}

	@Test
	public void offlineTheListSearchAndAProfileStopLoadingAndSaySo() throws Exception {
		Steps.login(Steps.ZHANG);
		Steps.offline();
		FragmentActivity act = Steps.host(new FriendFragment());
		Steps.until(() -> act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

		// Clearing the recorded toasts makes each later wait depend on a new toast.
		ShadowToast.reset();
		Intent s = new Intent(RuntimeEnvironment.getApplication(), FriendSearchResultsActivity.class).putExtra("CLASS_ID", "Alice");
		Robolectric.buildActivity(FriendSearchResultsActivity.class, s).setup();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("CLASS_ID", "2").putExtra("isfriend", "1");
		FriendDetailActivity d = Robolectric.buildActivity(FriendDetailActivity.class, i).setup().get();
		Steps.until(() -> d.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.friend_detail_dialogue_btn).performClick();
		assertEquals("2", opened(d, "MySysmsgTalkingActivity").getStringExtra("uid"));
	}

	/**
	 * Two type-2 rows differ only in cstatus, 1 and 0. Row 0's view is reused for row 1, so its
	 * note area must go from VISIBLE to GONE instead of keeping row 0's state.
	 */
	@Test
	public void aRecycledRequestRowShowsItsNoteOnlyWhileARequestWaits() {
		FriendListItem waiting = new FriendListItem(), answered = new FriendListItem();
		for (FriendListItem f : Arrays.asList(waiting, answered)) {
			f.setType(2);
			f.setSnick_name("小王");
			f.setShead_img("");
		}
		waiting.setCstatus("1");
		answered.setCstatus("0");
		FriendListAdapter ad = new FriendListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), Arrays.asList(waiting, answered));
		View row = ad.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.friend_index_detail_right_ll).getVisibility());
		ad.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.friend_index_detail_right_ll).getVisibility());
	}
}
