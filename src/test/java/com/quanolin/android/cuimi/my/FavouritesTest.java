/*
 * Robolectric tests of the favourites grid, with the user 13800000003 logged in before each test.
 * The first test opens a product from the grid and removes a favourite, then checks the server's
 * list. The second gives a new user three favourites and deletes two of them quickly, one after
 * the other. It then checks that the right one remains and that a pull to refresh made offline
 * still ends.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyFavouritesActivity;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.adapter.MyFavouritesListAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.MyfavouritesListItem;

/** The My tab: the favourites grid opens a product; an item can be removed (seed favourites of Alice). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() {
		Steps.start();
		Steps.login("13800000003", "abc123");
	}

	@Test
	public void favouritesOpenAProductAndAnItemIsRemoved() throws Exception {
		MyFavouritesActivity a = Robolectric.buildActivity(MyFavouritesActivity.class).setup().get();
		// The pull-to-refresh wrapper holds the real GridView, and that view owns the adapter.
		final GridView gv = ((PullToRefreshGridView) a.findViewById(R.id.my_favourite_gv)).getRefreshableView();
		final MyFavouritesListAdapter ad = (MyFavouritesListAdapter) gv.getAdapter();
		Steps.until(() -> ad.getCount() > 0);
		final int n = ad.getCount();
		// The first item's pid is read straight from the adapter's list, so both the click and the
		// delete can be checked against it.
		String pid = ad.list.get(0).getPid();

		gv.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(pid, open.getStringExtra("PRODUCT_ID"));

		Steps.row(gv, 0).findViewById(R.id.ccontrol_main_block_unbind).performClick();
		// The deletion is complete once the adapter holds exactly one row fewer than before.
		Steps.until(() -> ad.getCount() == n - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's own first page must also no longer hold the removed pid.
		for (MyfavouritesListItem f : new MyData(a).myFavourites(10, 1)) {
			assertFalse(f.getPid().equals(pid));
		}
	}

	@Test
	public void twoQuickDeletesRemoveTheirOwnRowsAndAnOfflinePullEnds() throws Exception {
		// A new user starts with no favourites, so the grid holds only the three added next.
		Steps.newUser("fav123");
		for (String pid : new String[] { "114", "116", "119" }) {
			assertTrue(new ProductData(RuntimeEnvironment.getApplication()).AddFavorites(pid));
		}
		MyFavouritesActivity a = Robolectric.buildActivity(MyFavouritesActivity.class).setup().get();
		final PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.my_favourite_gv);
		final MyFavouritesListAdapter ad = (MyFavouritesListAdapter) ptr.getRefreshableView().getAdapter();
		Steps.until(ptr, () -> ad.getCount() == 3);
		// The third item is the one neither delete touches.
		String kept = ad.list.get(2).getPid();
		// two rows deleted one after the other, before the first answer
		Steps.row(ptr, 0).findViewById(R.id.ccontrol_main_block_unbind).performClick();
		// The grid still has three rows when this second click lands, so it hits the second item
		// and not the one that was kept.
		Steps.row(ptr, 1).findViewById(R.id.ccontrol_main_block_unbind).performClick();
		Steps.until(ptr, () -> ad.getCount() == 1);
		assertEquals(kept, ad.list.get(0).getPid());
		// The server must agree that only the kept item remains.
		assertEquals(kept, new MyData(a).myFavourites(10, 1).get(0).getPid());

		Steps.offline();
		Steps.pull(ptr, PullToRefreshBase.Mode.PULL_FROM_START);
		// Even though the request fails offline, the refreshing state must end.
		Steps.until(ptr, () -> !ptr.isRefreshing());
	}
}
