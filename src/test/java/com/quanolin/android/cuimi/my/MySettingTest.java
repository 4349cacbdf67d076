package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MySettingAboutActivity;
import com.quanolin.android.cuimi.activity.MySettingContactActivity;
import com.quanolin.android.cuimi.activity.MySettingFeedbackActivity;

/** Job 17 of the My tab: settings (contact information, feedback, about). */
@RunWith(RobolectricTestRunner.class)
public class MySettingTest {

	@Before
	public void setUp() {
		My.start();
		My.login("13800000002", "123456");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void contactFeedbackAndAbout() throws Exception {
		final MySettingContactActivity c = Robolectric.buildActivity(MySettingContactActivity.class).setup().get();
		My.until(() -> text(c, R.id.my_setting_contact_phone).length() > 0);
		assertEquals("0571-88886666", text(c, R.id.my_setting_contact_phone));
		assertEquals("周一至周五 9:00-18:00", text(c, R.id.my_setting_contact_time));
		assertEquals("玉石商城服务号", text(c, R.id.my_setting_contact_weixin));

		final MySettingFeedbackActivity f = Robolectric.buildActivity(MySettingFeedbackActivity.class).setup().get();
		My.until(() -> text(f, R.id.my_setting_feedback_tv).length() > 0);
		f.findViewById(R.id.my_setting_feedback_btn).performClick();
		My.until(() -> "内容不能为空".equals(My.alert()));
		((EditText) f.findViewById(R.id.my_setting_feedback_et)).setText("希望增加更多和田玉商品");
		f.findViewById(R.id.my_setting_feedback_btn).performClick();
		My.until(() -> "发送成功".equals(My.alert()));

		final MySettingAboutActivity a = Robolectric.buildActivity(MySettingAboutActivity.class).setup().get();
		assertEquals("1.0", text(a, R.id.my_setting_about_version_tv));
		My.until(() -> text(a, R.id.my_setting_about_content_tv).startsWith("本应用是一个玉石交易"));
	}
}
