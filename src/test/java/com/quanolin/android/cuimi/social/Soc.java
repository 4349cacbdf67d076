package com.quanolin.android.cuimi.social;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.TestServer;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.yhlibs.utils.MD5;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the forum, friends and nearby tests share: seed users, logging in, a tab's host, pulling a list, waiting. */
public class Soc {

	/** seed users of stubs/server/data/account.json: phone and password */
	public static final String[] ZHANG = { "13800000001", "123456" }, LI = { "13800000002", "123456" }, ALICE = { "13800000003", "abc123" },
			BOB = { "13800000004", "abc123" }, WANG = { "13800000005", "123456" }, MEI = { "13800000006", "admin888" };

	public static void start() {
		TestServer.start();
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
	}

	/** logs in through the app's own MyData.login, so GlobalParams.TOKEN is the user's */
	public static void login(String[] user) {
		assertTrue(new MyData(RuntimeEnvironment.getApplication()).login(user[0], MD5.createPassword(user[1])));
	}

	/**
	 * A screen created and resumed but not laid out: some screens fill their list's adapter on the worker thread
	 * and tell the list in the handler, so a layout pass in between (which the test's looper may run) would fail.
	 */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
	}

	/** a tab's fragment shown in a plain FragmentActivity, as MainTabActivity shows it (not laid out, as open) */
	public static FragmentActivity host(Fragment f) {
		FragmentActivity act = open(FragmentActivity.class, null);
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		act.getSupportFragmentManager().executePendingTransactions();
		return act;
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** a pull-to-refresh list pulled down (PULL_FROM_START) or up (PULL_FROM_END) by the user */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase v, PullToRefreshBase.Mode mode) throws Exception {
		Field m = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		m.setAccessible(true);
		m.set(v, mode);
		Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		l.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) l.get(v)).onRefresh(v);
	}

	/** the app's adapter of a pull-to-refresh list (the list view wraps it with its loading header) */
	public static ListAdapter adapter(PullToRefreshListView lv) {
		ListAdapter a = lv.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
