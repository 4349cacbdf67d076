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

import com.quanolin.android.cuimi.Wait;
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

/** Jobs 1-4 of the My tab: login, register, find password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		My.start();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginRefusesAWrongPasswordAndRemembersTheUser() throws Exception {
		final MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		type(a, R.id.my_login_name_et, "13800000004");
		type(a, R.id.my_login_pwd_et, "abc124");
		a.findViewById(R.id.my_login_btn).performClick();
		Wait.until(() -> "登录失败".equals(My.alert()));
		assertNull(GlobalParams.TOKEN);

		type(a, R.id.my_login_pwd_et, "abc123");
		((CheckBox) a.findViewById(R.id.my_login_auto_cb)).setChecked(true);
		a.findViewById(R.id.my_login_btn).performClick();
		Wait.until(() -> a.isFinishing());
		assertNotNull(GlobalParams.TOKEN);
		assertEquals("Bob", GlobalParams.NICK_NAME);
		TParamsSmallDao dao = TParamsSmallDao.getDao(RuntimeEnvironment.getApplication());
		assertEquals(MD5.createPassword("abc123"), dao.getValue(GlobalParams.DB_LOGINPWD));

		// the next login screen shows the user and the auto-login choice again
		MyLoginActivity b = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		assertEquals("13800000004", ((EditText) b.findViewById(R.id.my_login_name_et)).getText().toString());
		assertTrue(((CheckBox) b.findViewById(R.id.my_login_auto_cb)).isChecked());
	}

	@Test
	public void registerWithTheSmsCodeThenLogin() throws Exception {
		final String phone = My.phone();
		MyRegistActivity r = Robolectric.buildActivity(MyRegistActivity.class).setup().get();
		type(r, R.id.my_regist_mobile_et, phone);
		r.findViewById(R.id.my_register_commit_mobile_btn).performClick();
		Wait.until(() -> shadowOf(r).peekNextStartedActivity() != null);
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(MyRegistokActivity.class.getName(), next.getComponent().getClassName());

		final MyRegistokActivity a = Robolectric.buildActivity(MyRegistokActivity.class, next).setup().get();
		a.findViewById(R.id.my_register_vernumber_reget_btn).performClick();
		final EditText vernum = (EditText) a.findViewById(R.id.my_register_vernumber_et);
		Wait.until(() -> String.valueOf(vernum.getHint()).endsWith("秒后重新获取验证码"));
		type(a, R.id.my_register_vernumber_et, "x");
		type(a, R.id.my_register_complete_name_et, "小明");
		type(a, R.id.my_registok_password_et, "pw1234");
		type(a, R.id.my_registok_password2_et, "pw1234");
		a.findViewById(R.id.my_register_complete_btn).performClick();
		assertEquals("验证码错误，请重新输入验证码", My.alert());

		type(a, R.id.my_register_vernumber_et, My.sms(phone, "验证码"));
		a.findViewById(R.id.radio1).performClick();
		a.findViewById(R.id.my_register_complete_address_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow area = My.popup();
		Wait.until(() -> true);
		area.getContentView().findViewById(R.id.ok_btn).performClick();
		String place = ((EditText) a.findViewById(R.id.my_register_complete_address_et)).getText().toString();
		type(a, R.id.my_register_referee_phone_et, "13800000002");
		a.findViewById(R.id.my_register_complete_btn).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyRegistSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		My.login(phone, "pw1234");
		assertEquals("小明", GlobalParams.UINFO.getSnick_name());
		assertEquals("女", GlobalParams.UINFO.getSex());
		assertTrue(place, place.startsWith(GlobalParams.UINFO.getSlive_province() + "  " + GlobalParams.UINFO.getSlive_city()));
		My.login("13800000002", "123456"); // the referee finds the new user among the people registered with her
		boolean listed = false;
		for (ExtensionListItem e : new MyData(a).myExtension(100, 1)) {
			listed |= phone.equals(e.getSuser_name());
		}
		assertTrue(listed);
	}

	@Test
	public void findPasswordWithTheCodeGivesANewPasswordThatWorks() throws Exception {
		final String phone = My.newUser("old111");
		final MyFindpswActivity a = Robolectric.buildActivity(MyFindpswActivity.class).setup().get();
		type(a, R.id.my_register_number, phone);
		a.findViewById(R.id.ver_button).performClick();
		final EditText code = (EditText) a.findViewById(R.id.my_register_vernumber);
		Wait.until(() -> String.valueOf(code.getHint()).endsWith("秒内输入验证码"));
		type(a, R.id.my_register_vernumber, My.sms(phone, "验证码"));
		a.findViewById(R.id.next_button).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MyFindpswokActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		MyData d = new MyData(a);
		assertFalse(d.login(phone, MD5.createPassword("old111")));
		My.login(phone, My.sms(phone, "新密码"));
	}

	@Test
	public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
		final MyFindpswActivity a = Robolectric.buildActivity(MyFindpswActivity.class).setup().get();
		type(a, R.id.my_register_number, My.phone()); // not registered: no code is sent
		Button code = (Button) a.findViewById(R.id.ver_button);
		code.performClick();
		assertFalse(code.isClickable());
		final EditText et = (EditText) a.findViewById(R.id.my_register_vernumber);
		Wait.until(() -> "获取失败！请再次获取验证码".equals(String.valueOf(et.getHint())));
		assertTrue(code.isClickable());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = My.newUser("old222");
		MyEditpswActivity a = Robolectric.buildActivity(MyEditpswActivity.class).setup().get();
		type(a, R.id.my_edit_oldpwd_et, "wrong1");
		type(a, R.id.my_edit_newpwd_et, "new222");
		type(a, R.id.my_edit_newpwd_et2, "new222");
		a.findViewById(R.id.my_edit_finish_btn).performClick();
		Wait.until(() -> "修改失败".equals(My.alert()));

		type(a, R.id.my_edit_oldpwd_et, "old222");
		a.findViewById(R.id.my_edit_finish_btn).performClick();
		Wait.until(() -> "修改成功".equals(My.alert()));
		My.login(phone, "new222");
	}
}
