/*
 * Opens the detail screen of seed listing 506 as an account that does not own it. The first test
 * runs online and checks the shown fields and pictures. The second runs offline and checks that
 * each load failure surfaces as a toast. Steps.until drives the asynchronous loads before each
 * assertion.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapProductDetailActivity;

/** A listing's screen shows its pictures and details (the seed listing 506 of Alice, seen by Bob). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeViewTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void listingShowsItsPicturesAndDetails() throws Exception {
		Steps.login(Steps.BOB);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExchangeSwapActivity.class).putExtra("pkid", "506");
		final ExchangeSwapActivity act = Robolectric.buildActivity(ExchangeSwapActivity.class, i).setup().get();
		final ViewPager vp = (ViewPager) act.findViewById(R.id.exchange_swap_detail_bigimg_vp);
		// The pager's adapter is set only once the detail has loaded, so waiting for it is the
		// load barrier.
		Steps.until(() -> vp.getAdapter() != null);
		// Two pictures give two pager pages and two indicator children in the switch row.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) act.findViewById(R.id.exchange_swap_detail_bigimg_switch_ll)).getChildCount());
		assertEquals("黄龙玉摆件", Steps.text(act, R.id.exchange_swap_detail_name_tv));
		assertEquals("￥8800", Steps.text(act, R.id.exchange_swap_detail_price_tv));
		assertEquals("￥120", Steps.text(act, R.id.exchange_swap_detail_appr_price_tv));
		assertEquals("Alice", Steps.text(act, R.id.exchange_swap_detail_nickname_tv));
		assertEquals("2023-11-11", Steps.text(act, R.id.exchange_swap_detail_buydate_tv));
		assertEquals("山子", Steps.text(act, R.id.exchange_swap_detail_shape_tv));
		assertEquals(View.VISIBLE, act.findViewById(R.id.exchange_swap_detail_bot_ll).getVisibility());
		act.findViewById(R.id.exchange_swap_detail_attr_ll).performClick();
		// One click on the attribute row leaves its detail section GONE.
		assertEquals(View.GONE, act.findViewById(R.id.exchange_swap_detail_attr_detail_ll).getVisibility());
	}

	@Test
	public void listingAndItemOffline() throws Exception {
		Steps.login(Steps.BOB);
		// The network goes away before the activity is built, so even the first detail load fails.
		Steps.offline();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExchangeSwapActivity.class).putExtra("pkid", "506");
		ExchangeSwapActivity act = Robolectric.buildActivity(ExchangeSwapActivity.class, i).setup().get();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toast record makes the next wait match only a toast raised after this
		// point, not the one just seen.
		ShadowToast.reset();
		act.findViewById(R.id.exchange_swap_detail_pay_btn).performClick();
		PopupWindow loading = Steps.popup();
		// The pay click shows a loading popup. The wait needs that popup dismissed as well as the
		// failure toast shown, so a failed request leaves no spinner behind.
		Steps.until(() -> !loading.isShowing() && "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// The same intent, keeping its pkid extra, is retargeted to the item detail screen with
		// setClass.
		Robolectric.buildActivity(ExchangeSwapProductDetailActivity.class, i.setClass(RuntimeEnvironment.getApplication(), ExchangeSwapProductDetailActivity.class)).setup();
		Steps.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
