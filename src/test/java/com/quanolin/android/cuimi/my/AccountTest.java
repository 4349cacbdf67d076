/*
 * Robolectric tests of the account screens: a refused and then an accepted login that is
 * remembered, registration with an SMS code, password recovery, password change, and a login whose
 * password stays out of the request address. The server's codes and new passwords are read back
 * from the process's own output. setUp installs a Tee over System.out, which copies every byte
 * into the static log, and sms() scans that log for the server's "SMS to" lines. Login state is
 * checked through GlobalParams' static fields. Screens that run a countdown are closed or have
 * their timer cancelled at the end of their test.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyEditpswActivity;
import com.quanolin.android.cuimi.activity.MyFindpswActivity;
import com.quanolin.android.cuimi.activity.MyFindpswokActivity;
import com.quanolin.android.cuimi.activity.MyLoginActivity;
import com.quanolin.android.cuimi.activity.MyRegistActivity;
import com.quanolin.android.cuimi.activity.MyRegistSuccessActivity;
import com.quanolin.android.cuimi.activity.MyRegistokActivity;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.ExtensionListItem;
import com.quanolin.android.yhlibs.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The My tab: login, register, find password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** the server's log (its "SMS"), kept from the first test on */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		// setUp runs before every test, so this check installs the Tee once per process; a Tee
		// wrapped in another Tee would copy each write into the log twice.
		if (!(System.out instanceof Tee)) {
			// The Tee wraps the current stdout, so output still reaches the console as before.
			System.setOut(new Tee(System.out));
		}
		Steps.start();
	}

	/** the last SMS text after "label " that the server sent to the phone */
	private static String sms(String phone, String label) {
		// The lock is the same one Tee takes while appending, so the log is never read in the
		// middle of a write.
		synchronized (log) {
			// The log is decoded and searched as a whole on each call; for example, phone
			// "13800000004" and label "验证码" match "SMS to 13800000004: 验证码 123456" and capture
			// "123456". Phone and label are put into the pattern unquoted, so they are read as
			// regex text.
			Matcher m = Pattern.compile("SMS to " + phone + ": " + label + " (\\S+)").matcher(new String(log.toByteArray()));
			String last = null;
			// Only the last match is kept, so after a resend the newer code wins; the method
			// returns null if nothing matched.
			while (m.find()) {
				last = m.group(1);
			}
			return last;
		}
	}

	/** stdout that also keeps what is written in the log */
	private static class Tee extends PrintStream {
		Tee(PrintStream out) {
			// The true argument turns on autoflush, so each line reaches the console at once.
			super(out, true);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			super.write(b, off, len);
			// The copy is made after the bytes reach the real stdout and under the log's lock, the
			// same lock that sms() takes to read.
			synchronized (log) {
				log.write(b, off, len);
			}
		}
	}

	@Test
	public void loginRefusesAWrongPasswordAndRemembersTheUser() throws Exception {
		final MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		Steps.type(a, R.id.my_login_name_et, "13800000004");
		// "abc124" differs from the correct "abc123" by one character, so the server refuses it.
		Steps.type(a, R.id.my_login_pwd_et, "abc124");
		a.findViewById(R.id.my_login_btn).performClick();
		Steps.until(() -> "登录失败".equals(Steps.alert()));
		// A refused login must leave no token behind.
		assertNull(GlobalParams.TOKEN);

		Steps.type(a, R.id.my_login_pwd_et, "abc123");
		((CheckBox) a.findViewById(R.id.my_login_auto_cb)).setChecked(true);
		a.findViewById(R.id.my_login_btn).performClick();
		Steps.until(() -> a.isFinishing());
		assertNotNull(GlobalParams.TOKEN);
		assertEquals("Bob", GlobalParams.NICK_NAME);
		TParamsSmallDao dao = TParamsSmallDao.getDao(RuntimeEnvironment.getApplication());
		// The stored password is MD5.createPassword of the password, never the typed text itself.
		assertEquals(MD5.createPassword("abc123"), dao.getValue(GlobalParams.DB_LOGINPWD));

		// the next login screen shows the user and the auto-login choice again
		MyLoginActivity b = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		// A second login screen is built from scratch, so the name and checkbox can only come from
		// what was stored.
		assertEquals("13800000004", ((EditText) b.findViewById(R.id.my_login_name_et)).getText().toString());
		assertTrue(((CheckBox) b.findViewById(R.id.my_login_auto_cb)).isChecked());
	}

	@Test
	public void registerWithTheSmsCodeThenLogin() throws Exception {
		// A phone from Steps.phone() is used for the new account.
		final String phone = Steps.phone();
		MyRegistActivity r = Robolectric.buildActivity(MyRegistActivity.class).setup().get();
		Steps.type(r, R.id.my_regist_mobile_et, phone);
		r.findViewById(R.id.my_register_commit_mobile_btn).performClick();
		// peekNextStartedActivity waits without consuming; getNextStartedActivity then takes the
		// intent so its target can be checked.
		Steps.until(() -> shadowOf(r).peekNextStartedActivity() != null);
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(MyRegistokActivity.class.getName(), next.getComponent().getClassName());

		// The second screen is built from the intent the first one started, so it gets that
		// screen's extras. The controller is kept so it can be destroyed at the end.
		ActivityController<MyRegistokActivity> screen = Robolectric.buildActivity(MyRegistokActivity.class, next).setup();
		final MyRegistokActivity a = screen.get();
		a.findViewById(R.id.my_register_vernumber_reget_btn).performClick();
		final EditText vernum = (EditText) a.findViewById(R.id.my_register_vernumber_et);
		// The countdown hint shows that the code was requested.
		Steps.until(() -> String.valueOf(vernum.getHint()).endsWith("秒后重新获取验证码"));
		// "x" cannot be the sent code, so completing with it must bring up the error alert.
		Steps.type(a, R.id.my_register_vernumber_et, "x");
		Steps.type(a, R.id.my_register_complete_name_et, "小明");
		Steps.type(a, R.id.my_registok_password_et, "pw1234");
		Steps.type(a, R.id.my_registok_password2_et, "pw1234");
		a.findViewById(R.id.my_register_complete_btn).performClick();
		assertEquals("验证码错误，请重新输入验证码", Steps.alert());

		// The real code is the last one the server logged for this phone.
		Steps.type(a, R.id.my_register_vernumber_et, sms(phone, "验证码"));
		// Choosing radio1 is what later shows up as sex "女" in the user's info.
		a.findViewById(R.id.radio1).performClick();
		// A bare ACTION_DOWN at (0, 0) is enough to open the area picker popup.
		a.findViewById(R.id.my_register_complete_address_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow area = Steps.popup();
		Steps.until(() -> true);
		area.getContentView().findViewById(R.id.ok_btn).performClick();
		// The chosen area is read back from the field, so it can be compared with the province and
		// city the server stored.
		String place = ((EditText) a.findViewById(R.id.my_register_complete_address_et)).getText().toString();
		Steps.type(a, R.id.my_register_referee_phone_et, "13800000002");
		a.findViewById(R.id.my_register_complete_btn).performClick();
		Steps.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyRegistSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Steps.login(phone, "pw1234");
		assertEquals("小明", GlobalParams.UINFO.getSnick_name());
		assertEquals("女", GlobalParams.UINFO.getSex());
		// The field must begin with province, two spaces, then city; the message on failure is the
		// field's text.
		assertTrue(place, place.startsWith(GlobalParams.UINFO.getSlive_province() + "  " + GlobalParams.UINFO.getSlive_city()));
		Steps.login("13800000002", "123456"); // the referee finds the new user among the people registered with her
		boolean listed = false;
		for (ExtensionListItem e : new MyData(a).myExtension(100, 1)) {
			// Because of the |= operator, one matching row is enough, whatever its position in the
			// list.
			listed |= phone.equals(e.getSuser_name());
		}
		assertTrue(listed);
		screen.pause().stop().destroy(); // its countdown stops, or it would go on posting into the next tests
	}

	@Test
	public void findPasswordWithTheCodeGivesANewPasswordThatWorks() throws Exception {
		// Steps.newUser returns the phone of a new account whose password is "old111".
		final String phone = Steps.newUser("old111");
		final MyFindpswActivity a = Robolectric.buildActivity(MyFindpswActivity.class).setup().get();
		Steps.type(a, R.id.my_register_number, phone);
		a.findViewById(R.id.ver_button).performClick();
		final EditText code = (EditText) a.findViewById(R.id.my_register_vernumber);
		// This hint means the code was sent and the countdown is running.
		Steps.until(() -> String.valueOf(code.getHint()).endsWith("秒内输入验证码"));
		Steps.type(a, R.id.my_register_vernumber, sms(phone, "验证码"));
		a.findViewById(R.id.next_button).performClick();
		Steps.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyFindpswokActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		MyData d = new MyData(a);
		// MyData.login takes the hashed password; once the reset is done, the old one must be
		// refused.
		assertFalse(d.login(phone, MD5.createPassword("old111")));
		// The new password is not typed by the user; it is the last one the server sent by SMS
		// under the label "新密码".
		Steps.login(phone, sms(phone, "新密码"));
		// the screen's 60-second countdown would go on posting into the next tests' main looper
		java.lang.reflect.Field timer = MyFindpswActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((java.util.Timer) timer.get(a)).cancel();
	}

	@Test
	public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
		final MyFindpswActivity a = Robolectric.buildActivity(MyFindpswActivity.class).setup().get();
		Steps.type(a, R.id.my_register_number, Steps.phone()); // not registered: no code is sent
		Button code = (Button) a.findViewById(R.id.ver_button);
		code.performClick();
		// The button is disabled at once on the click, before any answer arrives.
		assertFalse(code.isClickable());
		final EditText et = (EditText) a.findViewById(R.id.my_register_vernumber);
		Steps.until(() -> "获取失败！请再次获取验证码".equals(String.valueOf(et.getHint())));
		// After the failure the button is clickable again, so the user can ask once more.
		assertTrue(code.isClickable());
	}

	@Test
	public void aCodeThatCouldNotBeFetchedMatchesNoTypedCode() throws Exception {
		// The screen is opened directly with a "phone" extra, skipping the first registration
		// screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyRegistokActivity.class).putExtra("phone", Steps.phone());
		MyRegistokActivity a = Robolectric.buildActivity(MyRegistokActivity.class, open).setup().get();
		// The server is taken down only after setup, so the screen is still created normally.
		Steps.serverDown();
		a.findViewById(R.id.my_register_vernumber_reget_btn).performClick();
		final EditText vernum = (EditText) a.findViewById(R.id.my_register_vernumber_et);
		Steps.until(() -> "获取失败！请再次获取验证码".equals(String.valueOf(vernum.getHint())));
		// "123456" is refused here even though no code could be fetched, so a failed fetch leaves
		// no code for a typed one to match.
		Steps.type(a, R.id.my_register_vernumber_et, "123456");
		a.findViewById(R.id.my_register_complete_btn).performClick();
		assertEquals("验证码错误，请重新输入验证码", Steps.alert());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = Steps.newUser("old222");
		MyEditpswActivity a = Robolectric.buildActivity(MyEditpswActivity.class).setup().get();
		Steps.type(a, R.id.my_edit_oldpwd_et, "wrong1");
		Steps.type(a, R.id.my_edit_newpwd_et, "new222");
		Steps.type(a, R.id.my_edit_newpwd_et2, "new222");
		a.findViewById(R.id.my_edit_finish_btn).performClick();
		// The wrong old password "wrong1" must be refused by the server.
		Steps.until(() -> "修改失败".equals(Steps.alert()));

		// Only the old password is retyped; both new fields still hold "new222".
		Steps.type(a, R.id.my_edit_oldpwd_et, "old222");
		a.findViewById(R.id.my_edit_finish_btn).performClick();
		Steps.until(() -> "修改成功".equals(Steps.alert()));
		// Logging in with "new222" proves the change reached the server.
		Steps.login(phone, "new222");
	}

	/** the login goes by https, and its password stays out of the address, which servers and proxies write in their logs */
	@Test
	public void loginKeepsThePasswordOutOfTheAddress() throws Exception {
		final List<URI> asked = new ArrayList<URI>();
		final ProxySelector proxies = ProxySelector.getDefault();
		// The wrapper records every URI the network stack asks about and then hands the call to
		// the previous selector, so connections behave as before.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				asked.add(uri);
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
		try {
			Steps.login(Steps.ZHANG);
		} finally {
			// The finally block restores the previous selector even if the login fails, so no
			// other test keeps the recorder.
			ProxySelector.setDefault(proxies);
		}
		assertEquals("https", asked.get(0).getScheme());
		assertEquals("/api/apptoken.ashx", asked.get(0).toString().substring(asked.get(0).toString().indexOf("/api/")));
	}
}
