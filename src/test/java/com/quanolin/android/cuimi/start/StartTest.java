/*
 * Robolectric tests of MainTabActivity, the main tabbed screen. They cover tab switching as a
 * guest and the login prompts, the double back press that ends the process, tab switching after
 * recreation, and auto-login from stored credentials with the location upload. They also cover the
 * version check that hands a downloaded file to the installer, and vibration when a message
 * arrives. Each test writes the static GlobalParams fields or stored settings it relies on before
 * building the activity. setUp clears the static msgSound first, so each activity built in a test
 * starts with it null.
 */
package com.quanolin.android.cuimi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.activity.MainTabActivity;
import com.quanolin.android.cuimi.activity.MyLoginActivity;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.http.NearbyData;
import com.quanolin.android.cuimi.http.SystemData;
import com.quanolin.android.yhlibs.utils.MD5;

import java.io.File;

/**
 * The start: the main tabs, auto-login, the version check and the new-message alert.
 * With -Dshow=true the first test prints what the home tab shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Steps.start();
		// the poll is started once per process; every test is a new process
		java.lang.reflect.Field f = MainTabActivity.class.getDeclaredField("msgSound");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void opensOnHomeTabSwitchesTabsAndAsksForLogin() throws Exception {
		// a remembered user without "auto login" stays a guest
		TParamsSmallDao.getDao(app).save(GlobalParams.DB_LOGINUSER, "13800000003");
		// The password is stored in the hashed form made by MD5.createPassword, and DB_LOGINAUTO
		// is left unset, which must keep this user a guest.
		TParamsSmallDao.getDao(app).save(GlobalParams.DB_LOGINPWD, MD5.createPassword("abc123"));
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AdapterView<?> elegant = (AdapterView<?>) a.findViewById(R.id.product_index_elegant_gv);
		AdapterView<?> exchange = (AdapterView<?>) a.findViewById(R.id.product_index_exchange_lv);
		// Both home lists must fill first, so the later check that elegant is hidden means the tab
		// really switched.
		Steps.until(() -> elegant.getAdapter().getCount() > 0 && exchange.getAdapter().getCount() > 0);
		// Any value of the property turns printing on, since only null is tested.
		if (System.getProperty("show") != null) {
			System.out.println("==== 首页 (MainTabActivity) ====");
			print(a.getWindow().getDecorView());
		}

		// the forum needs no login
		a.findViewById(R.id.cbm_tv_fourmn).performClick();
		Steps.until(() -> a.findViewById(R.id.fourmn_list_lv).isShown());
		assertFalse(elegant.isShown());
		// nearby, friends and my ask for login, by tap and by swipe alike
		a.findViewById(R.id.cbm_iv_my).performClick();
		assertLoginAsked(a);
		// A right-to-left swipe and then a left-to-right one; both must ask for login instead of
		// changing tab.
		swipe(a, 600, 100);
		assertLoginAsked(a);
		swipe(a, 100, 600);
		assertLoginAsked(a);
		// After the refused switches, the forum tab must still be the one shown.
		assertTrue(a.findViewById(R.id.fourmn_list_lv).isShown());

		// back twice leaves; a single back is forgotten after two seconds
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next back press counts as a first one again
		// and only shows the toast.
		Steps.idleFor(2100);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// A second press inside the window ends the process; ShadowProcess only records the kill,
		// so the test runs on.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Steps.idleFor(2100);
	}

	@Test
	public void aRecreatedScreenStillSwitchesTabs() throws Exception {
		// a rotation makes the screen anew from its saved state
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().recreate().get();
		a.findViewById(R.id.cbm_tv_fourmn).performClick();
		Steps.until(() -> a.findViewById(R.id.fourmn_list_lv).isShown());
		assertFalse(a.findViewById(R.id.product_index_elegant_gv).isShown());
	}

	@Test
	public void autoLoginsAndUploadsTheLocation() throws Exception {
		String phone = Steps.newUser("pw1234");
		// Clearing both fields means the wait below can pass only when auto-login sets them again.
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
		TParamsSmallDao dao = TParamsSmallDao.getDao(app);
		dao.save(GlobalParams.DB_LOGINUSER, phone);
		dao.save(GlobalParams.DB_LOGINPWD, MD5.createPassword("pw1234"));
		dao.save(GlobalParams.DB_LOGINAUTO, "Y");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location shanghai = new Location(LocationManager.GPS_PROVIDER);
		shanghai.setLatitude(31.23);
		shanghai.setLongitude(121.47);
		// The provider and last known fix are set before the activity is built, so that location
		// is there when it asks.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, shanghai);

		Robolectric.buildActivity(MainTabActivity.class).setup();
		Steps.until(() -> GlobalParams.TOKEN != null);
		assertEquals(phone, GlobalParams.UINFO.getSphone());
		Steps.idleFor(5000);
		// from Shanghai, a seed user in Hangzhou is about 165 km away
		Steps.until(() -> {
			// The distance of user "1" is read back from the server and is expected in metres.
			String d = new NearbyData(app).getNearbyInformation("1").get(0).getDistance();
			// The length check guards parseDouble against an empty distance. The range of 150000
			// to 180000 metres brackets the expected 165 km.
			return d.length() > 0 && Double.parseDouble(d) > 150000 && Double.parseDouble(d) < 180000;
		});
	}

	@Test
	public void offersTheNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		// an app as new as the server's version 2 is offered nothing
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// Zeroing VER_SERVER means the wait below passes only once the version check has written
		// the server's 2.
		GlobalParams.VER_SERVER = 0;
		Robolectric.buildActivity(MainTabActivity.class).setup();
		Steps.until(() -> GlobalParams.VER_SERVER == 2);
		Steps.idleFor(3000);
		// With the app at version 2, equal to the server's, no dialog may appear even after three
		// more seconds.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// With versionCode lowered to 1, a second activity must offer the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Steps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it.
		Steps.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data must point to an existing local file, the download.
		assertTrue(new File(install.getData().getPath()).isFile());
	}

	@Test
	public void aRisingUnreadCountVibratesAsTheSwitchesSay() throws Exception {
		Steps.newUser("pw1234");
		String me = GlobalParams.UINFO.getPkid();
		String myPhone = GlobalParams.UINFO.getSphone();
		// The message is sent while logged in as the seed user, then the new user logs back in to
		// receive it.
		Steps.login("13800000003", "abc123");
		assertTrue(new SystemData(app).sendTalk(me, "你好"));
		Steps.login(myPhone, "pw1234");
		// Sound is off and shaking is on, so a vibration of 300 ms is the only expected alert.
		app.getSharedPreferences("sound_config", Context.MODE_PRIVATE).edit().putBoolean("Sound_Status", false).commit();
		app.getSharedPreferences("shake_config", Context.MODE_PRIVATE).edit().putBoolean("Shake_Status", true).commit();

		Robolectric.buildActivity(MainTabActivity.class).setup();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		Steps.until(() -> shadowOf(vibrator).getMilliseconds() == 300);
	}

	/**
	 * Takes the next started intent off the queue and requires it to open MyLoginActivity.
	 */
	private void assertLoginAsked(MainTabActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MyLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Sends down, move and up events at y 300, 10 ms apart; the move sits halfway, e.g. 350 for
	 * 600 to 100. Steps.idleFor(0) is called last.
	 */
	private static void swipe(MainTabActivity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		Steps.idleFor(0);
	}

	/** the texts of the visible views, in screen order */
	private static void print(View v) {
		// A hidden view is skipped together with its children, so only what the screen shows is
		// printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
