/*
 * Two tests of ExchangeListActivity. In the first, Bob publishes eleven listings sharing a unique
 * keyword, priced 100 to 1100, and Alice opens the hall. Alice switches tabs during the first load
 * and expects no repeated rows, then filters by keyword (a page of ten plus one row by pull-up),
 * sorts by price, and filters a price range with input checks. Last she opens the in-progress tab,
 * expecting the seed exchange. The single adapter read at the start is used by every later check,
 * so the screen must keep one adapter across tabs and filters. The second test runs offline and
 * only expects loading and a pull-to-refresh to end.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeListActivity;
import com.quanolin.android.cuimi.adapter.ExchangeListAdapter;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;

/** The hall lists other users' listings with keyword, price range, sort and paging, and the exchanges in progress. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeHallTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void hallFiltersSortsPagesAndShowsExchangesInProgress() throws Exception {
		Steps.login(Steps.BOB);
		String kw = Ex.unique("南红");
		// Listing 号i costs i*100, so 号1 is 100 and 号11, published last, is 1100 and newest.
		for (int i = 1; i <= 11; i++) {
			Ex.publish(kw + "号" + i, String.valueOf(i * 100), "10");
		}
		Steps.login(Steps.ALICE);
		ExchangeListActivity act = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.exchange_list_lv);
		final ExchangeListAdapter adapter = (ExchangeListAdapter) Steps.adapter(lv);
		// the tabs switched while the first page loads: no row twice
		act.findViewById(R.id.exchange_swaping_ll).performClick();
		act.findViewById(R.id.exchange_swapbe_ll).performClick();
		Steps.until(lv, () -> adapter.getCount() > 0 && Ex.shown(lv));
		// The sleep and an always-true wait give any stale load that was still running a chance to
		// deliver before rows are checked for repeats.
		Thread.sleep(300);
		Steps.until(lv, () -> true);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			assertNotEquals("3", ((ExchangeListInfo) adapter.getItem(i)).getSuser_id()); // not my own
			// Set.add returns false on a repeated pkid, failing the check.
			assertTrue(ids.add(((ExchangeListInfo) adapter.getItem(i)).getPkid()));
		}

		// keyword: a page of ten, newest first; a pull-up brings the eleventh
		act.findViewById(R.id.exchange_screening_ll).performClick();
		// This popup view is kept and used again when the screening popup is reopened for the
		// price range, so the screen must reuse the same popup.
		View screen = Steps.popup().getContentView();
		((EditText) screen.findViewById(R.id.product_list_keyword_et)).setText(kw);
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		Steps.until(lv, () -> adapter.getCount() == 10 && Ex.shown(lv));
		// Newest first puts the last published, 号11, on row 0.
		assertEquals(kw + "号11", name(adapter, 0));
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_END);
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_END); // a second pull while the first loads starts no second load
		Steps.until(lv, () -> adapter.getCount() == 11 && Ex.shown(lv));
		Thread.sleep(300);
		Steps.idleFor(0);
		// Still 11 after the wait, so the second pull added no rows of its own.
		assertEquals(11, adapter.getCount());
		assertEquals(kw + "号1", name(adapter, 10));
		// Each row carries a distance text from the listing load.
		assertTrue(((ExchangeListInfo) adapter.getItem(0)).getDistance().length() > 0);

		// sort by price, high to low
		act.findViewById(R.id.exchange_order_ll).performClick();
		ListView order = (ListView) Steps.popup().getContentView().findViewById(R.id.product_findwap_screening_lv);
		// Builds the third option's row through the adapter and clicks its TextView, where the
		// option's click is handled.
		order.getAdapter().getView(2, null, order).findViewById(R.id.findwap_screening_block_tv).performClick();
		// The first page after sorting stays at ten rows, topped by 号11 (1100) and then 号10
		// (1000).
		Steps.until(() -> adapter.getCount() == 10 && name(adapter, 0).equals(kw + "号11") && name(adapter, 1).equals(kw + "号10"));

		// price range 250 to 450, still with the keyword; a lowest price of just "." is asked for again
		act.findViewById(R.id.exchange_screening_ll).performClick();
		((EditText) screen.findViewById(R.id.product_list_lowest_et)).setText(".");
		((EditText) screen.findViewById(R.id.product_list_highest_et)).setText("450");
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		// A lowest price of only "." is refused with this toast, and no load starts.
		assertEquals("请输入最低价", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.product_list_lowest_et)).setText("250");
		((EditText) screen.findViewById(R.id.product_list_highest_et)).setText("450");
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		// Only 号3 (300) and 号4 (400) lie between 250 and 450; the high-to-low sort still holds, so
		// 号4 comes first.
		Steps.until(() -> adapter.getCount() == 2 && name(adapter, 0).equals(kw + "号4") && name(adapter, 1).equals(kw + "号3"));

		// the exchanges in progress, among them the seed exchange of 张三 and 李小梅
		screen.findViewById(R.id.product_list_reset_bt).performClick();
		act.findViewById(R.id.exchange_swaping_ll).performClick();
		// isSwaping marks the in-progress tab, whose rows are ExchangeListingInfo rather than
		// ExchangeListInfo.
		Steps.until(() -> adapter.isSwaping() && adapter.getCount() > 0);
		boolean seed = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			// "601" is the pkid of the seed exchange.
			seed |= ((ExchangeListingInfo) adapter.getItem(i)).getPkid().equals("601");
		}
		assertTrue(seed);
	}

	@Test
	public void hallOffline() throws Exception {
		Steps.offline();
		ExchangeListActivity act = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.exchange_list_lv);
		// Offline, loading must still end by hiding the loading view, and a pull from the start
		// must stop refreshing.
		Steps.until(() -> act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		Steps.until(() -> !lv.isRefreshing());
	}

	private static String name(ExchangeListAdapter a, int i) {
		// The cast fits only rows of the listing tabs, not in-progress rows.
		return ((ExchangeListInfo) a.getItem(i)).getSproduct_name();
	}
}
