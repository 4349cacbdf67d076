/*
 * Builds its own data through Ex: a target listing for one account and three listings for another.
 * One of those three is offered for the target and accepted, so it moves into exchange.
 * MyExchangeActivity is then driven on both tabs, which share one list view and one
 * MyExchangeAdapter. isSwaping tells which item type the adapter holds, and the row and rowing
 * helpers search only when their type is present. The listings tab covers duplicates, select-all,
 * deletion and opening a row; the exchanges tab opens an exchange and its offered item.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapProductDetailActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapingActivity;
import com.quanolin.android.cuimi.activity.MyExchangeActivity;
import com.quanolin.android.cuimi.adapter.MyExchangeAdapter;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.ExchangeListingInfo;

/** My listings (select, select all, delete; a row opens its screen) and my exchanges in progress (a row opens it; its item opens its detail). */
@RunWith(RobolectricTestRunner.class)
public class MyExchangeTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void myListingsAndMyExchanges() throws Exception {
		Steps.login(Steps.ALICE);
		String target = Ex.publish(Ex.unique("南红挂件"), "700", "10");
		Steps.login(Steps.BOB);
		String gone = Ex.publish(Ex.unique("删除件"), "100", "5");
		String kept = Ex.publish(Ex.unique("保留件"), "200", "5");
		String itemName = Ex.unique("交换件");
		String item = Ex.publish(itemName, "650", "10");
		Ex.data().addExchange(target, "3", item, "700", "");
		Steps.login(Steps.ALICE);
		// The accepting account finds the application by target and offered item and agrees.
		// agreeExchange answers "Y" on success, after which the offered item no longer shows among
		// the listings.
		String id = Ex.message("申请交换", target, item).getJiaohuan_id();
		assertEquals("Y", Ex.data().agreeExchange(id, "1", "", "4", target, item, "0"));

		Steps.login(Steps.BOB);
		MyExchangeActivity act = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.my_exchange_list_lv);
		ListView list = lv.getRefreshableView();
		MyExchangeAdapter adapter = (MyExchangeAdapter) Steps.adapter(lv);
		// the tabs switched while the first page loads: my listings once each
		act.findViewById(R.id.my_enjoys_swaping).performClick();
		act.findViewById(R.id.my_enjoys_swapbe).performClick();
		Steps.until(lv, () -> row(adapter, kept) >= 0 && Ex.shown(lv));
		// A real-time pause and one more pass let any load still answering land before the rows
		// are counted.
		Thread.sleep(300);
		Steps.until(lv, () -> true);
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// HashSet.add returns false on a repeated pkid, which fails the assertion.
			assertTrue(ids.add(((ExchangeListInfo) adapter.getItem(i)).getPkid()));
		}
		assertEquals(-1, row(adapter, item)); // in exchange, not among my listings

		// select all, then none, then the one to delete
		CheckBox all = (CheckBox) act.findViewById(R.id.my_enjoy_botbtn_cb);
		// getView with a null convertView inflates a fresh row, so its check box shows the
		// adapter's current selection rather than a stale view.
		all.performClick();
		assertTrue(((CheckBox) adapter.getView(row(adapter, kept), null, list).findViewById(R.id.my_enjoys_swapbe_cb)).isChecked());
		all.performClick();
		assertEquals(false, ((CheckBox) adapter.getView(row(adapter, kept), null, list).findViewById(R.id.my_enjoys_swapbe_cb)).isChecked());
		adapter.getView(row(adapter, gone), null, list).findViewById(R.id.my_enjoys_swapbe_cb).performClick();
		// The delete button asks for confirmation. confirm(null) accepts it, and the wait then
		// needs gone to leave the list while kept stays.
		act.findViewById(R.id.my_enjoy_botbtn_btn).performClick();
		Ex.confirm(null);
		Steps.until(lv, () -> row(adapter, gone) < 0 && row(adapter, kept) >= 0 && Ex.shown(lv));

		Steps.tap(lv, row(adapter, kept));
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ExchangeSwapActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(kept, detail.getStringExtra("pkid"));

		// my exchanges in progress: the row opens the exchange, its item opens its detail
		act.findViewById(R.id.my_enjoys_swaping).performClick();
		// rowing returns -1 in listing mode, so the adapter must switch to exchange mode first.
		// Exchange rows carry the exchange id as pkid, so the jiaohuan id is searched.
		Steps.until(lv, () -> adapter.isSwaping() && rowing(adapter, id) >= 0 && Ex.shown(lv));
		Steps.tap(lv, rowing(adapter, id));
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(ExchangeSwapingActivity.class.getName(), open.getComponent().getClassName());
		ExchangeSwapingActivity x = Robolectric.buildActivity(ExchangeSwapingActivity.class, open).setup().get();
		Steps.until(() -> Steps.text(x, R.id.exchange_swaping_your_proname_tv).equals(itemName));
		x.findViewById(R.id.exchange_swaping_your_intro_ll).performClick();
		Intent itemDetail = shadowOf(x).getNextStartedActivity();
		// The intent started by the offered item's row is built into the product detail screen,
		// which must show that item's name and price 650.
		ExchangeSwapProductDetailActivity d = Robolectric.buildActivity(ExchangeSwapProductDetailActivity.class, itemDetail).setup().get();
		Steps.until(() -> Steps.text(d, R.id.exchange_swap_detail_name_tv).equals(itemName));
		assertEquals("￥650", Steps.text(d, R.id.exchange_swap_detail_price_tv));
	}

	@Test
	public void myExchangesOffline() throws Exception {
		Steps.login(Steps.BOB);
		Steps.offline();
		MyExchangeActivity act = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.my_exchange_list_lv);
		// Offline, the body loading view must still go away, and a pull must end its refreshing
		// state instead of spinning.
		Steps.until(() -> act.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		Steps.until(() -> !lv.isRefreshing());
	}

	/**
	 * Returns the row of the listing with that pkid, or -1. Checking isSwaping in the loop
	 * condition returns -1 at once in exchange mode, before any item is cast to ExchangeListInfo;
	 * in that mode rowing casts the items to ExchangeListingInfo instead.
	 */
	private static int row(MyExchangeAdapter a, String pkid) {
		for (int i = 0; !a.isSwaping() && i < a.getCount(); i++) {
			if (((ExchangeListInfo) a.getItem(i)).getPkid().equals(pkid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Mirror of row for exchange mode: -1 in listing mode, otherwise the row whose
	 * ExchangeListingInfo pkid matches.
	 */
	private static int rowing(MyExchangeAdapter a, String pkid) {
		for (int i = 0; a.isSwaping() && i < a.getCount(); i++) {
			if (((ExchangeListingInfo) a.getItem(i)).getPkid().equals(pkid)) {
				return i;
			}
		}
		return -1;
	}
}
