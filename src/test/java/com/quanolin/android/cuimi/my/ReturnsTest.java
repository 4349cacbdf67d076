/*
 * Exercises the returns flow of the My tab for a seeded buyer. The buyer chooses an ordered
 * product, fills the return form with pictures and submits it, then finds the return in the
 * returns list and its detail. Screens are built one after another, each from the intent the
 * previous one started. Data therefore flows from the apply list to the apply form, and from the
 * returns list to the detail screen. The other tests call Steps.offline and check that loading,
 * searching, pulling to refresh and submitting all end. The offline submit must also leave the
 * form open.
 */
package com.quanolin.android.cuimi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyOrderReturnsActivity;
import com.quanolin.android.cuimi.activity.MyOrderReturnsApplyActivity;
import com.quanolin.android.cuimi.activity.MyOrderReturnsApplyDetailActivity;
import com.quanolin.android.cuimi.activity.MyOrderReturnsDetailActivity;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.adapter.MyOrderReturnsAdapter;
import com.quanolin.android.cuimi.adapter.MyOrderReturnsApplyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Returns of the My tab: apply for a return, then the returns list and a return's detail with its pictures (seed orders of 张三). */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {

	@Before
	public void setUp() {
		Steps.start();
		// Every test runs as the seeded buyer whose orders supply the products offered for return.
		Steps.login("13800000001", "123456");
	}

	@Test
	public void applyForAReturnThenSeeItInTheListWithItsPictures() throws Exception {
		final MyOrderReturnsApplyActivity ap = Robolectric.buildActivity(MyOrderReturnsApplyActivity.class).setup().get();
		final MyOrderReturnsApplyAdapter aad = (MyOrderReturnsApplyAdapter) Steps.adapter(ap.findViewById(R.id.my_order_returns_apply_list_lv));
		// The search below is only started once the first load has filled the adapter.
		Steps.until(() -> aad.getCount() > 0);
		EditText search = (EditText) ap.findViewById(R.id.my_order_returns_apply_search_et);
		shadowOf(ap).setCurrentFocus(search); // the user types in the search field
		search.setText("南红");
		ap.findViewById(R.id.my_order_returns_apply_search_bt).performClick();
		// The search for 南红 must narrow the list to exactly one row, the 南红玛瑙手串 order, which the
		// later screens check by name.
		Steps.until(() -> aad.getCount() == 1 && aad.list.get(0).getSproduct_name().equals("南红玛瑙手串"));
		ListView lv = ((PullToRefreshListView) ap.findViewById(R.id.my_order_returns_apply_list_lv)).getRefreshableView();
		lv.performItemClick(null, 1, 0); // the list's first row follows its header
		// The apply form is started for a result with request code 1, and the intent captured here
		// is what the form is built from next.
		ShadowActivity.IntentForResult open = shadowOf(ap).getNextStartedActivityForResult();
		assertEquals(MyOrderReturnsApplyDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(1, open.requestCode);

		// Building the form from the captured intent hands it the chosen order, whose product name
		// it must show.
		final MyOrderReturnsApplyDetailActivity a = Robolectric.buildActivity(MyOrderReturnsApplyDetailActivity.class, open.intent).setup().get();
		assertEquals("南红玛瑙手串", ((TextView) a.findViewById(R.id.my_order_returns_applys_block_sproduct_name_tv)).getText().toString());
		((EditText) a.findViewById(R.id.my_order_returns_apply_detail_sreason_et)).setText("珠子有裂");
		((EditText) a.findViewById(R.id.my_order_returns_apply_detail_sprice_et)).setText("500");
		((EditText) a.findViewById(R.id.my_order_returns_apply_detail_remark_et)).setText("第三颗有裂纹");
		GridView gv = (GridView) a.findViewById(R.id.my_order_returns_apply_detail_image_gv);
		gv.performItemClick(gv, 0, 0);
		// Tapping the first cell of the picture grid opens a popup, and its local button starts a
		// picker for a result.
		Steps.popup().getContentView().findViewById(R.id.my_pw_acticel_local_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The two picture paths are put in the static LoadImageAdapter.mSelectedImage list before
		// the picker's result is delivered, and the grid's count after the result shows the form
		// read them.
		LoadImageAdapter.mSelectedImage.addAll(Arrays.asList(Steps.picture(new File(dir, "crack1.png")).getAbsolutePath(), Steps.picture(new File(dir, "crack2.png")).getAbsolutePath()));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertEquals(3, gv.getAdapter().getCount()); // two pictures and the add cell
		a.findViewById(R.id.my_order_returns_apply_detail_submit_bt).performClick();
		// The submit does not finish the form within the click, so the test waits on isFinishing
		// and then requires RESULT_OK.
		Steps.until(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		final MyOrderReturnsActivity rl = Robolectric.buildActivity(MyOrderReturnsActivity.class).setup().get();
		final MyOrderReturnsAdapter rad = (MyOrderReturnsAdapter) Steps.adapter(rl.findViewById(R.id.my_order_returns_list_lv));
		Steps.until(() -> rad.getCount() > 0);
		// The return just submitted must be row 0 of the returns list.
		assertEquals("南红玛瑙手串", rad.list.get(0).getSproduct_name());
		((PullToRefreshListView) rl.findViewById(R.id.my_order_returns_list_lv)).getRefreshableView().performItemClick(null, 1, 0);
		Intent detail = shadowOf(rl).getNextStartedActivity();
		// The detail screen is opened with the return's pkid as the extra named pkid.
		assertEquals(rad.list.get(0).getPkid(), detail.getStringExtra("pkid"));

		final MyOrderReturnsDetailActivity d = Robolectric.buildActivity(MyOrderReturnsDetailActivity.class, detail).setup().get();
		// The detail fills its fields after setup, so they are read only once the loading panel is
		// gone.
		Steps.until(() -> d.findViewById(R.id.my_order_returns_detail_loading_ll).getVisibility() == View.GONE);
		assertEquals("珠子有裂", ((TextView) d.findViewById(R.id.my_order_returns_detail_sreason_tv)).getText().toString());
		// The typed 500 comes back with a ¥ sign and a space, and the type reads 退货.
		assertEquals("¥ 500", ((TextView) d.findViewById(R.id.my_order_returns_detail_sprice_tv)).getText().toString());
		assertEquals("退货", ((TextView) d.findViewById(R.id.my_order_returns_detail_stype_tv)).getText().toString());
		// Two pictures were attached, so the first two picture views show and the third stays
		// hidden.
		assertEquals(View.VISIBLE, d.findViewById(R.id.my_order_returns_detail_pic1_iv).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.my_order_returns_detail_pic2_iv).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.my_order_returns_detail_pic3_iv).getVisibility());
		d.findViewById(R.id.my_order_returns_detail_pic2_iv).performClick();
		Intent pager = shadowOf(d).getNextStartedActivity();
		// Clicking the second picture opens the pager at zero-based index 1 with both paths, and
		// the second path must name an existing file.
		assertEquals(1, pager.getIntExtra("image_index", -1));
		ArrayList<String> urls = pager.getStringArrayListExtra("image_urls");
		assertEquals(2, urls.size());
		assertTrue(new File(urls.get(1)).isFile());
	}

	@Test
	public void returnsListOffline() throws Exception {
		// With the network off, the first load must still end and hide the loading panel, and a
		// pull from the start must stop refreshing.
		Steps.offline();
		final MyOrderReturnsActivity a = Robolectric.buildActivity(MyOrderReturnsActivity.class).setup().get();
		Steps.until(() -> a.findViewById(R.id.my_order_returns_loading_ll).getVisibility() == View.GONE);
		final PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.my_order_returns_list_lv);
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		Steps.until(() -> !lv.isRefreshing());
	}

	@Test
	public void applyListSearchWithoutResultsThenOffline() throws Exception {
		final MyOrderReturnsApplyActivity ap = Robolectric.buildActivity(MyOrderReturnsApplyActivity.class).setup().get();
		final MyOrderReturnsApplyAdapter aad = (MyOrderReturnsApplyAdapter) Steps.adapter(ap.findViewById(R.id.my_order_returns_apply_list_lv));
		Steps.until(() -> aad.getCount() > 0);
		final PullToRefreshListView lv = (PullToRefreshListView) ap.findViewById(R.id.my_order_returns_apply_list_lv);
		lv.getRefreshableView().performItemClick(null, 1, 0);
		// The row intent is taken while online, so the apply form at the end is built with a real
		// order while its submit runs offline.
		Intent open = shadowOf(ap).getNextStartedActivityForResult().intent;

		// a search that finds nothing shows only the no-data panel
		Steps.type(ap, R.id.my_order_returns_apply_search_et, "没有这件");
		ap.findViewById(R.id.my_order_returns_apply_search_bt).performClick();
		// A search with no match must show the no-data panel and leave the adapter empty.
		Steps.until(() -> ap.findViewById(R.id.my_order_returns_apply_none_ll).getVisibility() == View.VISIBLE);
		assertEquals(0, aad.getCount());

		Steps.offline();
		Steps.type(ap, R.id.my_order_returns_apply_search_et, "");
		ap.findViewById(R.id.my_order_returns_apply_search_bt).performClick();
		// The empty search runs offline here, and the test waits until the popup returned by
		// Steps.popup is no longer showing before pulling to refresh.
		Steps.until(() -> !Steps.popup().isShowing());
		Steps.pull(lv, PullToRefreshBase.Mode.PULL_FROM_START);
		Steps.until(() -> !lv.isRefreshing());

		final MyOrderReturnsApplyDetailActivity a = Robolectric.buildActivity(MyOrderReturnsApplyDetailActivity.class, open).setup().get();
		((EditText) a.findViewById(R.id.my_order_returns_apply_detail_sreason_et)).setText("尺寸不合");
		((EditText) a.findViewById(R.id.my_order_returns_apply_detail_sprice_et)).setText("100");
		a.findViewById(R.id.my_order_returns_apply_detail_submit_bt).performClick();
		// Offline, the submit must hide its popup and show the 网络连接失败 toast, and the form must not
		// finish.
		Steps.until(() -> !Steps.popup().isShowing() && "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
	}
}
