package com.quanolin.android.cuimi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.quanolin.android.cuimi.Steps.adapter;
import static com.quanolin.android.cuimi.Steps.popup;
import static com.quanolin.android.cuimi.Steps.type;
import static com.quanolin.android.cuimi.Steps.until;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.MyLoginActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsAddActivity;
import com.quanolin.android.cuimi.activity.MySubmitOrdersActivity;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.activity.ProductListActivity;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ProductListItem;
import com.quanolin.android.cuimi.model.Shopcart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The rules the shop's jobs rest on: the filter reset, the gates of adding to the cart and of submitting, the address form. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTestBase {

	@Test
	public void resetClearsTheFiltersAndLoadsTheFirstPageOnce() throws Exception {
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("classPkid", "11")).setup().get();
		GridView gv = ((PullToRefreshGridView) a.findViewById(R.id.product_list_gv)).getRefreshableView();
		until(() -> count(gv) == 10);
		a.findViewById(R.id.product_list_screening_tv).performClick();
		View screen = popup().getContentView();
		((EditText) screen.findViewById(R.id.product_list_lowest_et)).setText("5000");
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		until(() -> count(gv) == 3);

		a.findViewById(R.id.product_list_screening_tv).performClick();
		popup().getContentView().findViewById(R.id.product_list_reset_bt).performClick();
		until(() -> count(gv) >= 10);
		for (int i = 0; i < 20; i++) {
			until(() -> true);	// let any second load land
		}
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < count(gv); i++) {
			ids.add(((ProductListItem) adapter(gv).getItem(i)).getPkid());
		}
		assertEquals(10, count(gv));
		assertEquals(10, ids.size());
		assertEquals("", ((EditText) screen.findViewById(R.id.product_list_lowest_et)).getText().toString());
	}

	@Test
	public void addingToTheCartNeedsALoginAndStock() throws Exception {
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "112")).setup().get();
		until(() -> a.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.product_detail_addtocart_bt).performClick();
		assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ProductData pd = login();
		a.findViewById(R.id.product_detail_buynow_bt).performClick();
		assertEquals("该商品库存为0", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(0, pd.getShopcartData() == null ? 0 : pd.getShopcartData().size());
	}

	@Test
	public void anOrderIsNotSubmittedWithoutAnAddress() throws Exception {
		ProductData pd = login();
		pd.AddShopcart("114", "N", "890.00");
		Intent in = new Intent().putExtra("totalprice", "890.00")
				.putParcelableArrayListExtra("MerchandiseList", new ArrayList<Shopcart>(pd.getShopcartData()));
		MySubmitOrdersActivity a = Robolectric.buildActivity(MySubmitOrdersActivity.class, in).setup().get();
		for (int i = 0; i < 20; i++) {
			until(() -> true);	// the default address load answers nothing
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.shopcart_confirmord_choose_ll).getVisibility());
		a.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theAddressFormWantsAnElevenDigitPhoneAndAnArea() throws Exception {
		login();
		MyShipadrsAddActivity a = Robolectric.buildActivity(MyShipadrsAddActivity.class).setup().get();
		type(a, R.id.shopcart_shipadrs_add_contactname_et, "王五");
		type(a, R.id.shopcart_shipadrs_add_phone_et, "1391111222");
		type(a, R.id.shopcart_shipadrs_add_address_et, "解放路1号");
		a.findViewById(R.id.shopcart_shipadrs_add_area_ll).performClick();
		popup().getContentView().findViewWithTag("ok").performClick();
		a.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());

		type(a, R.id.shopcart_shipadrs_add_phone_et, "13911112222");
		((android.widget.TextView) a.findViewById(R.id.shopcart_shipadrs_add_area_tv)).setText("");
		a.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
