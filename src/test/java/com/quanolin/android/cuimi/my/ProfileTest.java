/*
 * Drives the personal-info screen of the My tab through its popups and checks that each edit is
 * saved and read back. Each test registers a fresh user, edits fields by clicking a row, filling
 * the popup that opens and confirming it, then submits and waits for the 修改成功 alert. The saved
 * values are then checked twice. The first check reads GlobalParams.UINFO after a new login. The
 * second reads a second instance of the screen built afterwards.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyPerinfoActivity;

import java.util.Calendar;

/** The My tab: personal info is saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		// Each test starts from Steps.start and then registers its own user, so no test depends on
		// another's edits.
		Steps.start();
	}

	@Test
	public void personalInfoIsSavedAndShownAgain() throws Exception {
		// The returned phone is kept for the login after submitting, and that login must use the
		// same password given here.
		String phone = Steps.newUser("pi1234");
		MyPerinfoActivity a = Robolectric.buildActivity(MyPerinfoActivity.class).setup().get();
		// A just-registered user's nickname field shows 新用户 before any edit.
		assertEquals("新用户", Steps.text(a, R.id.my_perinfo_nickname_et));

		a.findViewById(R.id.my_perinfo_nickname_ll).performClick();
		PopupWindow pw = Steps.popup();
		((EditText) pw.getContentView().findViewById(R.id.my_perinfo_popup_nickname_et)).setText("小新");
		pw.getContentView().findViewById(R.id.common_pw_complete_btn).performClick();

		a.findViewById(R.id.my_perinfo_realname_ll).performClick();
		pw = Steps.popup();
		((EditText) pw.getContentView().findViewById(R.id.my_perinfo_popup_realname_et)).setText("王小新");
		pw.getContentView().findViewById(R.id.common_pw_complete_btn).performClick();

		a.findViewById(R.id.my_perinfo_sex_ll).performClick();
		// The sex popup has no complete button: tapping the woman row is the whole choice, and 女
		// is what the saved record reads back.
		Steps.popup().getContentView().findViewById(R.id.my_perinfo_popup_sex_woman_ll).performClick();

		a.findViewById(R.id.my_perinfo_brithday_ll).performClick();
		pw = Steps.popup();
		((DatePicker) pw.getContentView().findViewById(R.id.my_perinfo_popup_datePicker)).updateDate(1990, 2, 7);
		pw.getContentView().findViewById(R.id.common_pw_complete_btn).performClick();

		shadowOf(a).setCurrentFocus(a.findViewById(R.id.my_perinfo_nickname_et)); // the field the user is in
		a.findViewById(R.id.my_perinfo_area_ll).performClick();
		Steps.popup().getContentView().findViewWithTag("ok").performClick();
		// The area is taken from the screen rather than set to a known value, so the later check
		// only requires that its parts match what was saved.
		String area = Steps.text(a, R.id.my_perinfo_area_et);

		a.findViewById(R.id.my_perinfo_submit_btn).performClick();
		Steps.until(() -> "修改成功".equals(Steps.alert()));
		assertEquals("小新", GlobalParams.NICK_NAME);

		// The checks after this login read GlobalParams.UINFO, so they see the record as loaded at
		// login rather than the fields of the first screen.
		Steps.login(phone, "pi1234");
		assertEquals("小新", GlobalParams.UINFO.getSnick_name());
		assertEquals("王小新", GlobalParams.UINFO.getSreal_name());
		assertEquals("女", GlobalParams.UINFO.getSex());
		assertEquals("1990-3-7", GlobalParams.UINFO.getSbrithday());
		// The area text is split on '-': p[0] must equal the saved province and p[1] the saved
		// city.
		String[] p = area.split("-");
		assertEquals(p[0], GlobalParams.UINFO.getSlive_province());
		assertEquals(p[1], GlobalParams.UINFO.getSlive_city());

		// A new screen instance shares no views with the first one, so it can only show these
		// values by loading them itself.
		MyPerinfoActivity b = Robolectric.buildActivity(MyPerinfoActivity.class).setup().get();
		assertEquals("小新", Steps.text(b, R.id.my_perinfo_nickname_et));
		assertEquals("王小新", Steps.text(b, R.id.my_perinfo_realname_et));
		assertEquals("1990-3-7", Steps.text(b, R.id.my_perinfo_brithday_et));
		assertEquals("女", Steps.text(b, R.id.my_perinfo_sex_et));
	}

	@Test
	public void theBirthdaySavedIsTheOneShown() throws Exception {
		String phone = Steps.newUser("pi5678");
		MyPerinfoActivity a = Robolectric.buildActivity(MyPerinfoActivity.class).setup().get();
		// complete on the picker as it opens takes the date it shows
		a.findViewById(R.id.my_perinfo_brithday_ll).performClick();
		Steps.popup().getContentView().findViewById(R.id.common_pw_complete_btn).performClick();
		Calendar c = Calendar.getInstance();
		// Builds today's date the way the field shows it: Calendar.MONTH counts from zero, hence
		// the +1, and nothing is zero-padded, so the seventh day of the third month reads
		// year-3-7.
		String shown = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		assertEquals(shown, Steps.text(a, R.id.my_perinfo_brithday_et));

		// a date picked and then cancelled is not saved
		a.findViewById(R.id.my_perinfo_brithday_ll).performClick();
		PopupWindow pw = Steps.popup();
		((DatePicker) pw.getContentView().findViewById(R.id.my_perinfo_popup_datePicker)).updateDate(1990, 2, 7);
		// Cancel must drop the 1990 date set on the picker, so the field keeps today's date from
		// the first pick.
		pw.getContentView().findViewById(R.id.common_pw_cancel_btn).performClick();
		a.findViewById(R.id.my_perinfo_submit_btn).performClick();
		Steps.until(() -> "修改成功".equals(Steps.alert()));
		// Both the global birthday set on submit and the one reloaded at login must still be
		// today's date, not 1990-3-7.
		assertEquals(shown, GlobalParams.BRITHDAY);
		Steps.login(phone, "pi5678");
		assertEquals(shown, GlobalParams.UINFO.getSbrithday());
	}
}
