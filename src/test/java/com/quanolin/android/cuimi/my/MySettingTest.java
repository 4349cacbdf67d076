/*
 * Robolectric tests of the settings screens, run after logging in a seeded account. The first test
 * reads the contact, feedback and about screens, whose text views fill asynchronously. It also
 * checks that feedback sent with an empty field raises an alert and that filled-in text is sent.
 * The second test clicks the switch icons and checks the two shared preference files they write.
 * It then builds a second settings activity to show that the icons are read back from stored
 * state.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MySettingAboutActivity;
import com.quanolin.android.cuimi.activity.MySettingActivity;
import com.quanolin.android.cuimi.activity.MySettingContactActivity;
import com.quanolin.android.cuimi.activity.MySettingFeedbackActivity;

/** The My tab: settings (contact information, feedback, about; the switches kept). */
@RunWith(RobolectricTestRunner.class)
public class MySettingTest {

	@Before
	public void setUp() {
		Steps.start();
		Steps.login("13800000002", "123456");
	}

	@Test
	public void contactFeedbackAndAbout() throws Exception {
		final MySettingContactActivity c = Robolectric.buildActivity(MySettingContactActivity.class).setup().get();
		// The contact fields are set after an asynchronous load, so the test waits for non-empty
		// text before asserting the exact values.
		Steps.until(() -> Steps.text(c, R.id.my_setting_contact_phone).length() > 0);
		assertEquals("0571-88886666", Steps.text(c, R.id.my_setting_contact_phone));
		assertEquals("周一至周五 9:00-18:00", Steps.text(c, R.id.my_setting_contact_time));
		assertEquals("玉石商城服务号", Steps.text(c, R.id.my_setting_contact_weixin));

		final MySettingFeedbackActivity f = Robolectric.buildActivity(MySettingFeedbackActivity.class).setup().get();
		Steps.until(() -> Steps.text(f, R.id.my_setting_feedback_tv).length() > 0);
		// The first click is made while the field is still empty, so the alert awaited next is the
		// empty-content one. Only the second click, after setText, sends the feedback.
		f.findViewById(R.id.my_setting_feedback_btn).performClick();
		Steps.until(() -> "内容不能为空".equals(Steps.alert()));
		((EditText) f.findViewById(R.id.my_setting_feedback_et)).setText("希望增加更多和田玉商品");
		f.findViewById(R.id.my_setting_feedback_btn).performClick();
		Steps.until(() -> "发送成功".equals(Steps.alert()));

		final MySettingAboutActivity a = Robolectric.buildActivity(MySettingAboutActivity.class).setup().get();
		// The version text is asserted straight after setup with no wait, so it is set
		// synchronously. The about content below is polled because it arrives later.
		assertEquals("1.0", Steps.text(a, R.id.my_setting_about_version_tv));
		Steps.until(() -> Steps.text(a, R.id.my_setting_about_content_tv).startsWith("本应用是一个玉石交易"));
	}

	/**
	 * Returns the drawable resource id the ImageView's current drawable was created from, through
	 * the Robolectric drawable shadow. This lets a switch be compared against the on and off icon
	 * resources.
	 */
	private static int shown(MySettingActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theCacheSoundAndShakeSwitchesAreKeptAndAboutOpens() throws Exception {
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(R.drawable.my_setting_switch_f, shown(a, R.id.my_setting_cache_iv));
		assertEquals(R.drawable.my_setting_switch_t, shown(a, R.id.my_setting_sound_iv));
		a.findViewById(R.id.my_setting_cache_iv).performClick();
		a.findViewById(R.id.my_setting_sound_iv).performClick();
		a.findViewById(R.id.my_setting_shake_iv).performClick();
		Context c = RuntimeEnvironment.getApplication();
		// Each getBoolean default is the opposite of the value asserted, so these pass only if the
		// clicks really stored a value. Cache was shown off and is now stored true; sound was
		// shown on and is now stored false.
		assertTrue(c.getSharedPreferences("cache_config", 0).getBoolean("Cache_Status", false));
		assertFalse(c.getSharedPreferences("sound_config", 0).getBoolean("Sound_Status", true));
		// A new instance shows cache on, sound off and shake off. These are the values after the
		// clicks, so the icons are read from stored state rather than kept only in the first
		// activity.
		MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(R.drawable.my_setting_switch_t, shown(again, R.id.my_setting_cache_iv));
		assertEquals(R.drawable.my_setting_switch_f, shown(again, R.id.my_setting_sound_iv));
		assertEquals(R.drawable.my_setting_switch_f, shown(again, R.id.my_setting_shake_iv));
		again.findViewById(R.id.my_setting_about_tv).performClick();
		// The about row of the rebuilt activity starts the about screen; this is checked from the
		// intent the click queued.
		assertEquals(MySettingAboutActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
