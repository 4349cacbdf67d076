/*
 * Bob publishes an item with two gallery pictures and a newer listing with only a cover, and Alice
 * publishes the target. Bob opens ExchangeSwapActivity for the target and goes through the
 * select-product picker three times: it is started for a result, its rows and recycled row views
 * are checked, and a row is picked and confirmed. Each pick's result is fed back, and the second
 * pager and its dots must then match the pictures of the picked listing. After a remark and the
 * exchange press, the screen finishes into ExchangeSwapedActivity. Alice's 申请交换 row and the
 * exchange detail then carry both user ids and the remark.
 */
package com.quanolin.android.cuimi.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapSelectProActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapedActivity;
import com.quanolin.android.cuimi.adapter.ExchangeSelectProAdapter;
import com.quanolin.android.cuimi.model.ExchangeListInfo;
import com.quanolin.android.cuimi.model.MsgBoxInfo;

import java.io.File;

/** Bob offers one of his listed items for Alice's listing; Alice gets an "apply to exchange" message. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeOfferTest {

	@Before
	public void setUp() {
		Steps.start();
	}

	@Test
	public void offerMyItemAndTheOwnerIsAsked() throws Exception {
		Steps.login(Steps.BOB);
		String itemName = Ex.unique("岫玉手把件");
		File o1 = Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/o1.png")), o2 = Steps.picture(new File(GlobalParams.LOCAL_SAVE_PATH, "test/o2.png"));
		String item = Ex.publish(itemName, "500", "15", o1.getAbsolutePath(), o2.getAbsolutePath());
		// my newest listing has a cover; item has none
		assertEquals("Y", Ex.data().publish(Ex.unique("带封面件"), "300", "冰种", "手镯", "有", "5", "2027-6-30", "", "圆形", "2025-3-1", o1.getAbsolutePath(),
				new java.util.ArrayList<String>()));
		Steps.login(Steps.ALICE);
		String target = Ex.publish(Ex.unique("冰种挂件"), "900", "30");
		Steps.login(Steps.BOB);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExchangeSwapActivity.class).putExtra("pkid", target);
		ExchangeSwapActivity act = Robolectric.buildActivity(ExchangeSwapActivity.class, i).setup().get();
		ShadowActivity sa = shadowOf(act);
		// The target's price text is the sign that the detail load has finished.
		Steps.until(() -> Steps.text(act, R.id.exchange_swap_detail_price_tv).equals("￥900"));

		ViewPager vp2 = (ViewPager) act.findViewById(R.id.exchange_swap_detail_exchangeimg2_vp);
		LinearLayout dots = (LinearLayout) act.findViewById(R.id.exchange_swap_detail_exchangeimg_switch2_ll);
		// pick my item, then the covered one, whose gallery is empty, then my item again: each pick replaces the last one's pictures
		for (int n = 0; n < 3; n++) {
			act.findViewById(R.id.exchange_swap_detail_select_pro_ll).performClick();
			ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
			// The picker is started for a result with request code 14007, which is passed back to
			// receiveResult.
			assertEquals(14007, pick.requestCode);
			ExchangeSwapSelectProActivity picker = Robolectric.buildActivity(ExchangeSwapSelectProActivity.class, pick.intent).setup().get();
			PullToRefreshListView lv = (PullToRefreshListView) picker.findViewById(R.id.exchange_swap_selectpro_lv);
			ExchangeSelectProAdapter adapter = (ExchangeSelectProAdapter) Steps.adapter(lv);
			Steps.until(() -> adapter.getCount() > 0 && Ex.shown(lv));
			assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());	// my next page can be pulled up
			// Stays -1 if item is not on the loaded page, and then the getView call for the price
			// fails.
			int row = -1;
			for (int r = 0; r < adapter.getCount(); r++) {
				if (((ExchangeListInfo) adapter.getItem(r)).getPkid().equals(item)) {
					row = r;
				}
			}
			ListView list = lv.getRefreshableView();
			// "15" is the enjoy price item was published with.
			assertEquals("15", ((TextView) adapter.getView(row, null, list).findViewById(R.id.exchange_swap_selectpro_change_price_tv)).getText().toString());
			// the covered row's view used again for item shows the default picture, not the cover
			View covered = adapter.getView(0, null, list);
			assertNotEquals(R.drawable.common_default_no_pic, picture(covered));
			// Passing the covered row's view as convertView for item must reset the picture to the
			// default, or item would show the cover left on the recycled view.
			assertEquals(R.drawable.common_default_no_pic, picture(adapter.getView(row, covered, list)));
			// Picks the covered listing (row 0) on the second round and item on the first and
			// third.
			Steps.tap(lv, n == 1 ? 0 : row);
			picker.findViewById(R.id.exchange_swap_selectpro_confirm_btn).performClick();
			assertTrue(picker.isFinishing());
			// The old adapter is kept so the wait can see the pager get a new one after the
			// result.
			Object before = vp2.getAdapter();
			// Delivers the picker's result intent to the swap screen as its activity result for
			// the same request.
			sa.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			Steps.until(() -> vp2.getAdapter() != before);
			// Two dots for item's two pictures and none for the covered listing's empty gallery; a
			// count left from the last pick fails here.
			assertEquals(n == 1 ? 0 : 2, dots.getChildCount());
		}
		assertEquals(itemName, Steps.text(act, R.id.exchange_swap_selectpro_name_tv));
		assertEquals(2, vp2.getAdapter().getCount());
		// The second pager must not share its LayoutParams object with the big image pager.
		assertNotSame(act.findViewById(R.id.exchange_swap_detail_bigimg_vp).getLayoutParams(), vp2.getLayoutParams());

		((EditText) act.findViewById(R.id.exchange_swap_selectpro_change_remark_et)).setText("用我的手把件换");
		act.findViewById(R.id.exchange_swap_detail_exchange_btn).performClick();
		Steps.until(() -> act.isFinishing());
		assertEquals(ExchangeSwapedActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		Steps.login(Steps.ALICE);
		MsgBoxInfo m = Ex.message("申请交换", target, item);
		assertEquals("接收者", m.getIsstype());
		// Bob sends as user "3", and Alice receives as user "4".
		assertEquals("3", m.getSenduid());
		assertEquals("4", m.getNreceiveuid());
		// The remark typed on the swap screen is stored in the detail's remark2.
		assertEquals("用我的手把件换", Ex.data().getExchangeDetail(m.getJiaohuan_id()).getRemark2());
	}

	private static int picture(View row) {
		// Robolectric's drawable shadow gives the resource id the row's picture was created from,
		// for comparison with the default picture.
		return shadowOf(((ImageView) row.findViewById(R.id.exchange_swap_selectpro_iv)).getDrawable()).getCreatedFromResId();
	}
}
