/*
 * Views another account's profile screen, NearbyDetailSwapappreActivity opened for uid 2, while
 * logged in as a different account. One pull-to-refresh list view serves both tabs and switches
 * between NearbyDetailSwapbeAdapter and NearbyDetailSwapingAdapter. Its mode tracks whether the
 * current tab may load more: a tab switch resets it to BOTH, and a short page drops it to
 * PULL_FROM_START.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.NearbyDetailSwapappreActivity;
import com.quanolin.android.cuimi.adapter.NearbyDetailSwapbeAdapter;
import com.quanolin.android.cuimi.adapter.NearbyDetailSwapingAdapter;
import com.quanolin.android.cuimi.model.NearbyDetailSwapbe;
import com.quanolin.android.cuimi.model.NearbyDetailSwaping;

/** Another user's (李小梅's) listings and exchanges from her profile; a listing opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserExchangeTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void anotherUsersListingsAndExchanges() throws Exception {
		Steps.login(Steps.ALICE);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyDetailSwapappreActivity.class).putExtra("uid", "2");
		NearbyDetailSwapappreActivity act = Robolectric.buildActivity(NearbyDetailSwapappreActivity.class, i).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.nearby_detail_swapappre_swapbe_lv);
		// The wait checks the adapter's type as well as its count, because the list view holds a
		// different adapter per tab.
		Steps.until(() -> Steps.adapter(lv) instanceof NearbyDetailSwapbeAdapter && ((NearbyDetailSwapbeAdapter) Steps.adapter(lv)).getCount() > 0);
		NearbyDetailSwapbeAdapter listed = (NearbyDetailSwapbeAdapter) Steps.adapter(lv);
		assertEquals(1, listed.getCount()); // 505; her 504 is in exchange
		assertEquals("糯种飘花戒面", ((NearbyDetailSwapbe) listed.getItem(0)).getSproduct_name());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode()); // a short page: no more to load
		// Tapping row 0 starts ExchangeSwapActivity with that listing's pkid.
		Steps.tap(lv, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ExchangeSwapActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("505", detail.getStringExtra("pkid"));

		act.findViewById(R.id.nearby_detail_swapappre_swaping_tv).performClick();
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode()); // the other tab can load more again
		Steps.until(() -> Steps.adapter(lv) instanceof NearbyDetailSwapingAdapter && ((NearbyDetailSwapingAdapter) Steps.adapter(lv)).getCount() > 0);
		// An exchange row carries both of its products, one in each name field.
		NearbyDetailSwaping x = (NearbyDetailSwaping) ((NearbyDetailSwapingAdapter) Steps.adapter(lv)).getItem(0);
		assertEquals("南红玛瑙手串", x.getSproduct_name1());
		assertEquals("碧玉平安扣", x.getSproduct_name2());
		// Mode falls back to PULL_FROM_START only after the exchanges page has loaded and proved
		// short, so the test waits for that before switching tabs.
		Steps.until(() -> lv.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		act.findViewById(R.id.nearby_detail_swapappre_swapbe_tv).performClick();
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode()); // and back again
	}
}
