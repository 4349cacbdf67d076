package com.quanolin.android.cuimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.yhlibs.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * What the screen tests share: the backend replacement (stubs/server, once per test JVM, reached by https through the
 * JVM's proxy settings), the seed users and logging in, waiting for the workers, and what a user reads,
 * types, pulls and picks.
 */
public class Steps {

	/** seed users of stubs/server/data/account.json: phone and password */
	public static final String[] ZHANG = { "13800000001", "123456" }, LI = { "13800000002", "123456" }, ALICE = { "13800000003", "abc123" },
			BOB = { "13800000004", "abc123" }, WANG = { "13800000005", "123456" }, MEI = { "13800000006", "admin888" };

	/** starts the server once per JVM; nobody is logged in, no pictures are picked, no auto-login is stored */
	public static void start() {
		// the system properties are shared by every class loader of the JVM: one server per JVM
		synchronized (System.getProperties()) {
			if (System.getProperty("stub.server.port") == null) {
				try {
					System.setProperty("stub.server.port", String.valueOf(stub.server.Server.start(0)));
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			}
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", System.getProperty("stub.server.port"));
			try {
				HttpsURLConnection.setDefaultSSLSocketFactory(stub.server.Tls.trusting().getSocketFactory());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
		// the picker's static selection and the key/value store outlive a test
		com.quanolin.android.cuimi.adapter.LoadImageAdapter.mSelectedImage.clear();
		com.quanolin.android.cuimi.db.TParamsSmallDao.getDao(RuntimeEnvironment.getApplication()).delete(GlobalParams.DB_LOGINAUTO);
	}

	/** the device has no network: NetWorkHelper.isNetworkAvailable answers false, so a screen posts its code 1000 */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** the device has a network but the server can't be reached: every request fails, as on a broken connection, until start() */
	public static void serverDown() {
		System.setProperty("https.proxyPort", "1");
	}

	/** logs in (phone, password) through the app's own MyData.login, so GlobalParams.TOKEN and UINFO are the user's */
	public static void login(String... user) {
		assertTrue(new MyData(RuntimeEnvironment.getApplication()).login(user[0], MD5.createPassword(user[1])));
	}

	/** a new unused phone number */
	public static String phone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** registers a new user with this password (through the server), logs in; returns the phone */
	public static String newUser(String pwd) {
		MyData d = new MyData(RuntimeEnvironment.getApplication());
		String phone = phone();
		assertTrue(d.regist(d.getCode(phone, 1), phone, "新用户", MD5.createPassword(pwd), "男", "中国", "浙江", "杭州", ""));
		login(phone, pwd);
		return phone;
	}

	/** runs the main looper until the condition holds (the workers answer through Handlers), its clock going on as the wait does */
	public static void until(Callable<Boolean> cond) throws Exception {
		until(null, cond);
	}

	/**
	 * As until, with layout passes of the list running all the while, each as when its parent lays it out
	 * again at another height: the list lays out its rows, so an adapter changed without a notification throws.
	 */
	public static void until(View list, Callable<Boolean> cond) throws Exception {
		AbsListView lv = list == null ? null : list(list);
		for (int i = 0; i < 500; i++) {
			for (long end = System.currentTimeMillis() + 20; System.currentTimeMillis() < end;) {
				if (lv == null) {
					Thread.sleep(20);
				} else {
					lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + (lv.getHeight() % 2 == 0 ? 1 : -1));
				}
			}
			idleFor(20);
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** a tab's fragment shown in a plain FragmentActivity, as MainTabActivity shows it */
	public static FragmentActivity host(Fragment f) {
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		act.getSupportFragmentManager().executePendingTransactions();
		return act;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the user taps into a field of the screen and types */
	public static void type(Activity a, int id, String text) {
		EditText et = (EditText) a.findViewById(id);
		et.requestFocus();
		shadowOf(a).setCurrentFocus(et);
		et.setText(text);
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** the text of the latest alert popup (PopupWindowUtil.alter), or null */
	public static String alert() {
		PopupWindow pw = popup();
		View v = pw == null ? null : pw.getContentView().findViewById(R.id.common_alter_text_tv);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** a small picture file, as one on the device's storage */
	public static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** the list of a view (a pull-to-refresh view holds it) */
	public static AbsListView list(View v) {
		return (AbsListView) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** the app's adapter of a list (without the header wrapper of a pull-to-refresh list) */
	public static Adapter adapter(View v) {
		Adapter a = list(v).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** the shown row of adapter index i, after laying the list out as the screen would */
	public static View row(View v, int i) {
		AbsListView lv = list(v);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 480, lv.getMeasuredHeight());
		return lv.getChildAt(i + headers(lv) - lv.getFirstVisiblePosition());
	}

	/** a tap on the row of adapter index i (the list counts its header rows first) */
	public static void tap(View v, int i) {
		AbsListView lv = list(v);
		lv.performItemClick(row(lv, i), i + headers(lv), i + headers(lv));
	}

	private static int headers(AdapterView<?> lv) {
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0;
	}

	/** a pull released on the list (PULL_FROM_START down, PULL_FROM_END up), as its touch handling does it: it refreshes and the listener runs */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(PullToRefreshBase<?> v, PullToRefreshBase.Mode mode) throws Exception {
		Field currentMode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		currentMode.setAccessible(true);
		currentMode.set(v, mode);
		Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		state.setAccessible(true);
		state.invoke(v, PullToRefreshBase.State.REFRESHING, new boolean[] { true });
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(v)).onRefresh(v);
	}
}
