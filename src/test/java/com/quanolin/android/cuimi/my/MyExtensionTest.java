/*
 * Robolectric tests of the promotion list and the rebate list, each run after setUp logs in a
 * seeded account. Both screens fill their adapters asynchronously, so every read of a row waits
 * first through Steps.until. The first test follows the intent queued by the rebate button and
 * builds the rebate screen from that same intent. The second test runs one loop body over both
 * lists: one pull with the network off, then one pull after the saved network info is put back.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyExtensionActivity;
import com.quanolin.android.cuimi.activity.MyRebateActivity;
import com.quanolin.android.cuimi.adapter.MyExtensionAdapter;
import com.quanolin.android.cuimi.adapter.MyRebateAdapter;

/** The My tab: promotion (小王 registered with 张三 as referee) and 张三's rebates. */
@RunWith(RobolectricTestRunner.class)
public class MyExtensionTest {

	@Before
	public void setUp() {
		Steps.start();
		Steps.login("13800000001", "123456");
	}

	@Test
	public void thePeopleRegisteredWithMeAsRefereeThenMyRebates() throws Exception {
		MyExtensionActivity a = Robolectric.buildActivity(MyExtensionActivity.class).setup().get();
		final MyExtensionAdapter ad = (MyExtensionAdapter) Steps.adapter(a.findViewById(R.id.my_extension_lv));
		// The adapter fills after setup returns, so the count is polled before it is read;
		// asserting at once would see zero rows.
		Steps.until(() -> ad.getCount() > 0);
		assertEquals(1, ad.getCount());
		assertEquals("13800000005", ad.flist.get(0).getSuser_name());
		assertEquals("2026/01/05 10:00:00", ad.flist.get(0).getDreg_date());

		a.findViewById(R.id.my_extension_Rebate_btn).performClick();
		// getNextStartedActivity hands back the intent the click queued. Building MyRebateActivity
		// from it, rather than from a bare intent, passes on whatever extras the click set.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MyRebateActivity.class.getName(), open.getComponent().getClassName());
		MyRebateActivity r = Robolectric.buildActivity(MyRebateActivity.class, open).setup().get();
		final MyRebateAdapter rd = (MyRebateAdapter) Steps.adapter(r.findViewById(R.id.my_rebate_lv));
		Steps.until(() -> rd.getCount() > 0);
		assertEquals(1, rd.getCount());
		assertEquals("20.00", rd.flist.get(0).getNcash());
		assertEquals("推广用户小王消费返利", rd.flist.get(0).getSremark());
	}

	@Test
	public void anOfflinePullEndsAndTheNextPullLoads() throws Exception {
		MyExtensionActivity a = Robolectric.buildActivity(MyExtensionActivity.class).setup().get();
		MyRebateActivity r = Robolectric.buildActivity(MyRebateActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is saved before the loop goes offline, so each pass can restore
		// exactly this value after its offline pull.
		NetworkInfo net = cm.getActiveNetworkInfo();
		for (PullToRefreshListView lv : new PullToRefreshListView[] { a.findViewById(R.id.my_extension_lv), r.findViewById(R.id.my_rebate_lv) }) {
			// The count must be exactly 1 both before the offline pull and after the online one,
			// so a reload that appended rows instead of replacing them would fail the last wait.
			Steps.until(lv, () -> Steps.adapter(lv).getCount() == 1);
			Steps.offline();
			Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
			// The pull made while offline must still end its refresh; a list left refreshing would
			// keep this wait from ever passing.
			Steps.until(lv, () -> !lv.isRefreshing());
			shadowOf(cm).setActiveNetworkInfo(net); // the network is back
			Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
			Steps.until(lv, () -> Steps.adapter(lv).getCount() == 1 && !lv.isRefreshing());
		}
	}
}
