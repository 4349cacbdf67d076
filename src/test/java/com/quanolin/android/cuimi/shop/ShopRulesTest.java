/*
 * Runs the shop screens under Robolectric against the test server that ShopTestBase starts before
 * each test. Each test builds an activity with the extras its screen reads, drives it with clicks
 * and typed text, and waits with until for the asynchronous loads to land. It then checks adapter
 * counts, toasts, started intents, or the server's data read back through ProductData and MyData.
 * Tests that need a user call login first, which deletes every cart row and address it finds, so
 * each test seeds only the rows it relies on. The offline tests turn the network off partway
 * through with Steps.offline and confirm each failure through saysOffline.
 */
package com.quanolin.android.cuimi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.quanolin.android.cuimi.Steps.adapter;
import static com.quanolin.android.cuimi.Steps.popup;
import static com.quanolin.android.cuimi.Steps.pull;
import static com.quanolin.android.cuimi.Steps.row;
import static com.quanolin.android.cuimi.Steps.tap;
import static com.quanolin.android.cuimi.Steps.text;
import static com.quanolin.android.cuimi.Steps.type;
import static com.quanolin.android.cuimi.Steps.until;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.activity.MyLoginActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsAddActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsEditDoActivity;
import com.quanolin.android.cuimi.activity.MyShoppingCarActivity;
import com.quanolin.android.cuimi.activity.MySubmitOrdersActivity;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.activity.ProductDetailAssessActivity;
import com.quanolin.android.cuimi.activity.ProductListActivity;
import com.quanolin.android.cuimi.activity.ProductSortActivity;
import com.quanolin.android.cuimi.adapter.ProductIndexBlockAdapter;
import com.quanolin.android.cuimi.adapter.ShipadrsManagementAddressAdapter;
import com.quanolin.android.cuimi.fragment.ProductFragment;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.model.ProductDetail;
import com.quanolin.android.cuimi.model.ProductIndexBlock;
import com.quanolin.android.cuimi.model.ProductListItem;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the shop's tasks rest on: the filter reset, the gates of adding to the cart and of submitting, the address form, and the paths without network. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends ShopTestBase {

	/**
	 * Filters category 11 from ten products down to three, then resets. The reset must bring back
	 * the ten first-page products exactly once. A page loaded twice, or mixed with the filtered
	 * rows, would break either the count or the set of distinct pkids.
	 */
	@Test
	public void resetClearsTheFiltersAndLoadsTheFirstPageOnce() throws Exception {
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("classPkid", "11")).setup().get();
		GridView gv = ((PullToRefreshGridView) a.findViewById(R.id.product_list_gv)).getRefreshableView();
		// Waiting for the full first page first means the later count of 3 can only come from the
		// filter.
		until(() -> count(gv) == 10);
		a.findViewById(R.id.product_list_screening_tv).performClick();
		// The popup's content view is kept in screen, so its lowest-price field can still be read
		// after the reset at the end of the test.
		View screen = popup().getContentView();
		((EditText) screen.findViewById(R.id.product_list_lowest_et)).setText("5000");
		// a highest price past the int range sets no upper bound
		((EditText) screen.findViewById(R.id.product_list_highest_et)).setText("99999999999");
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		// A lowest price of 5000 with no upper bound leaves three products of category 11 on the
		// test server.
		until(() -> count(gv) == 3);

		// The screening view is tapped again to reopen the same popup, this time for its reset
		// button.
		a.findViewById(R.id.product_list_screening_tv).performClick();
		popup().getContentView().findViewById(R.id.product_list_reset_bt).performClick();
		// The check uses >= rather than ==, so a page appended twice still ends the wait and is
		// caught by the asserts below.
		until(() -> count(gv) >= 10);
		for (int i = 0; i < 20; i++) {
			until(() -> true);	// let any second load land
		}
		// Ten rows with ten distinct pkids shows that no row repeats. A duplicate row would leave
		// ids smaller than the count.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < count(gv); i++) {
			ids.add(((ProductListItem) adapter(gv).getItem(i)).getPkid());
		}
		assertEquals(10, count(gv));
		assertEquals(10, ids.size());
		// The reset must also empty the lowest-price field, which was set to 5000.
		assertEquals("", ((EditText) screen.findViewById(R.id.product_list_lowest_et)).getText().toString());
	}

	/**
	 * Product 112 has no stock. Without a login, add-to-cart hands over to the login screen. After
	 * login, buy-now is refused with the stock toast, nothing is started, and the cart stays
	 * empty.
	 */
	@Test
	public void addingToTheCartNeedsALoginAndStock() throws Exception {
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "112")).setup().get();
		// The button is only clicked once the detail's main body has become visible.
		until(() -> a.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.product_detail_addtocart_bt).performClick();
		// startServer set GlobalParams.PKID to null before this test, so the click must start
		// MyLoginActivity.
		assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ProductData pd = login();
		a.findViewById(R.id.product_detail_buynow_bt).performClick();
		assertEquals("该商品库存为0", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// A null cart list counts as zero rows here.
		assertEquals(0, pd.getShopcartData() == null ? 0 : pd.getShopcartData().size());
	}

	/**
	 * Submitting with no address on file must stop at the toast asking for an address, and the
	 * screen must stay open.
	 */
	@Test
	public void anOrderIsNotSubmittedWithoutAnAddress() throws Exception {
		ProductData pd = login();
		pd.AddShopcart("114", "N", "890.00");
		// The order screen gets its products and its total through the MerchandiseList and
		// totalprice extras. The list is wrapped in an ArrayList because
		// putParcelableArrayListExtra takes only that type.
		Intent in = new Intent().putExtra("totalprice", "890.00")
				.putParcelableArrayListExtra("MerchandiseList", new ArrayList<Shopcart>(pd.getShopcartData()));
		MySubmitOrdersActivity a = Robolectric.buildActivity(MySubmitOrdersActivity.class, in).setup().get();
		for (int i = 0; i < 20; i++) {
			until(() -> true);	// the default address load answers nothing
		}
		// With no address loaded, the row for choosing an address stays visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.shopcart_confirmord_choose_ll).getVisibility());
		a.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/**
	 * Both saves must be refused with the incomplete-information toast. The first has a ten-digit
	 * phone with everything else filled in. The second has eleven digits, but its area text is
	 * blanked after the wheel set it.
	 */
	@Test
	public void theAddressFormWantsAnElevenDigitPhoneAndAnArea() throws Exception {
		login();
		MyShipadrsAddActivity a = Robolectric.buildActivity(MyShipadrsAddActivity.class).setup().get();
		type(a, R.id.shopcart_shipadrs_add_contactname_et, "王五");
		type(a, R.id.shopcart_shipadrs_add_phone_et, "1391111222");
		type(a, R.id.shopcart_shipadrs_add_address_et, "解放路1号");
		a.findViewById(R.id.shopcart_shipadrs_add_area_ll).performClick();
		// The view tagged ok confirms the area wheel's current choice, as addressForm does.
		popup().getContentView().findViewWithTag("ok").performClick();
		a.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());

		type(a, R.id.shopcart_shipadrs_add_phone_et, "13911112222");
		((android.widget.TextView) a.findViewById(R.id.shopcart_shipadrs_add_area_tv)).setText("");
		a.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/**
	 * The high-price sort is picked before the first page of category 11 has arrived. The grid
	 * must end with ten rows, and the product named in the assert must be first. Neither the
	 * unsorted page nor both pages together may remain.
	 */
	@Test
	public void aSortChosenWhileTheFirstPageLoadsShowsThatSortOnly() throws Exception {
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("classPkid", "11")).setup().get();
		GridView gv = ((PullToRefreshGridView) a.findViewById(R.id.product_list_gv)).getRefreshableView();
		a.findViewById(R.id.product_list_sequence_tv).performClick();
		popup().getContentView().findViewById(R.id.product_list_sequence_high_bt).performClick();
		// The check uses >= so that a second page appended on top would still end the wait and
		// then fail the count of 10.
		until(() -> count(gv) >= 10);
		for (int i = 0; i < 20; i++) {
			until(() -> true);	// let the first load land
		}
		assertEquals(10, count(gv));
		assertEquals("春带彩手镯", text(row(gv, 0), R.id.product_list_detail_tv));
	}

	@Test
	public void categoriesSurviveAFailedLoadAndATapWhileAnotherCategoryLoads() throws Exception {
		// With the server down, the category list must end with an empty adapter. The count is 0
		// rather than -1, because count gives -1 only when no adapter is set.
		Steps.serverDown();
		ProductSortActivity down = Robolectric.buildActivity(ProductSortActivity.class).setup().get();
		for (int i = 0; i < 10; i++) {
			until(() -> true);	// the failed load lands
		}
		assertEquals(0, count(down.findViewById(R.id.product_sort_left_lv)));

		// Steps.start is called again, as startServer does, before the second screen is built.
		Steps.start();
		ProductSortActivity a = Robolectric.buildActivity(ProductSortActivity.class).setup().get();
		ListView left = (ListView) a.findViewById(R.id.product_sort_left_lv);
		GridView right = (GridView) a.findViewById(R.id.product_sort_right_gv);
		// The right grid shows the three entries of the first category.
		until(() -> count(right) == 3);
		// Tapping the second category starts its load. The grid is tapped before that load lands,
		// so it must still open the first category's entry, with classPkid 11. Only afterwards
		// does the grid switch to the second category's two entries.
		tap(left, 1);
		tap(right, 0);	// the grid still shows the first category
		assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("classPkid"));
		until(() -> count(right) == 2);
	}

	@Test
	public void quantityTapsOnTwoRowsKeepEachRowsOwnCount() throws Exception {
		ProductData pd = login();
		pd.AddShopcart("101", "N", "1000.00");
		pd.AddShopcart("104", "N", "2353.00");
		pd.ShopcartModificationQuantity(pd.getShopcartData().get(1).getPkid(), 3);
		MyShoppingCarActivity a = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.shopcart_body_lv);
		until(() -> count(lv) == 2);
		a.findViewById(R.id.shopcart_edit_tv).performClick();
		row(lv, 0).findViewById(R.id.shopcart_block_editor_plus_iv).performClick();
		row(lv, 1).findViewById(R.id.shopcart_block_editor_plus_iv).performClick();	// before the first reply
		// The wait ends only when row 1 shows 4 and row 0 has moved off 1, so both replies have
		// been applied before the asserts.
		until(() -> number(lv, 1).equals("4") && !number(lv, 0).equals("1"));
		assertEquals("2", number(lv, 0));
		assertEquals("2", pd.getShopcartData().get(0).getNnumber());
	}

	/**
	 * Reads a row's quantity from the adapter's Shopcart item, not from the row's view.
	 */
	private static String number(ListView lv, int i) {
		return ((Shopcart) adapter(lv).getItem(i)).getNnumber();
	}

	/**
	 * Only requests whose path ends in /orderlist.ashx are routed through a proxy at localhost
	 * port 1, so they fail while the order itself is still made. The failed attempt must add one
	 * order. The retry must then finish the screen without adding a second one.
	 */
	@Test
	public void anOrderMadeWhoseDetailFailsSaysSoAndItsRetryMakesNoSecond() throws Exception {
		ProductData pd = login();
		pd.AddAddressData("浙江省", "杭州市", "西湖区", "文三路1号", "甲一", "13911110001");
		pd.AddShopcart("114", "N", "890.00");
		int before = orders();
		Intent in = new Intent().putExtra("totalprice", "890.00")
				.putParcelableArrayListExtra("MerchandiseList", new ArrayList<Shopcart>(pd.getShopcartData()));
		MySubmitOrdersActivity a = Robolectric.buildActivity(MySubmitOrdersActivity.class, in).setup().get();
		// Submit is pressed only after the seeded address shows. Otherwise the no-address toast
		// would fire instead.
		until(() -> text(a, R.id.shopcart_confirmord_name_tv).equals("甲一"));
		// The default selector is kept so that every other URI goes through it, and so it can be
		// restored afterwards.
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {	// the order's detail can't be fetched
			public List<Proxy> select(URI uri) {
				return uri.getPath().endsWith("/orderlist.ashx")
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : proxies.select(uri);
			}

			// The refused connection is the intended outcome, so the failure report is ignored.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			a.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
			until(() -> "订单已提交，获取订单详情失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The default is restored in finally, so that a failed wait cannot leave the broken
			// route in place for the later tests in this JVM.
			ProxySelector.setDefault(proxies);
		}
		// The loading popup must have been closed after the detail failed.
		assertFalse(popup().isShowing());
		assertEquals(before + 1, orders());
		a.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
		until(() -> a.isFinishing());
		assertEquals(before + 1, orders());
	}

	/**
	 * Counts the entries of the list that MyData.getOrderListType(1) returns for the logged-in
	 * user. A null list counts as zero.
	 */
	private static int orders() {
		List<OrderListType> l = new MyData(RuntimeEnvironment.getApplication()).getOrderListType(1);
		return l == null ? 0 : l.size();
	}

	/**
	 * The loaded ProductDetail's bjfnprice is blanked, and buy-now must still open the order
	 * screen. That screen's fee field must then read ¥ 0.00.
	 */
	@Test
	public void aProductWithoutFeesIsBoughtNow() throws Exception {
		login();
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "114")).setup().get();
		until(() -> a.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		// detail is a private field of ProductDetailActivity, so reflection with setAccessible is
		// used to reach it after the screen has loaded.
		Field f = ProductDetailActivity.class.getDeclaredField("detail");
		f.setAccessible(true);
		((ProductDetail) f.get(a)).setBjfnprice("");
		a.findViewById(R.id.product_detail_buynow_bt).performClick();
		// The peek leaves the started intent in place for the get below, which takes it.
		until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		MySubmitOrdersActivity order = Robolectric.buildActivity(MySubmitOrdersActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("¥ 0.00", text(order, R.id.shopcart_confirmord_bjfnprice_price_tv));
	}

	/** the screen's worker found no network: its loading popup is closed and the user is told */
	private static void saysOffline() throws Exception {
		until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(popup().isShowing());
		// Clearing the recorded toasts makes the next saysOffline wait for a new toast, instead of
		// passing on this one.
		ShadowToast.reset();
	}

	/**
	 * One address is seeded and the list opened while online. The only managed row is tapped, then
	 * the network goes off. Setting the default, deleting, saving a new address and saving an edit
	 * must each close their loading and show the offline toast. The form screens must stay open.
	 */
	@Test
	public void addressScreensWithoutNetworkCloseTheirLoadingAndSaySo() throws Exception {
		ProductData pd = login();
		pd.AddAddressData("浙江省", "杭州市", "西湖区", "文三路1号", "甲一", "13911110001");
		ReceivingAddress first = pd.getReceivingAddressData().get(0);
		MyShipadrsActivity list = Robolectric.buildActivity(MyShipadrsActivity.class).setup().get();
		until(() -> count(list.findViewById(R.id.shopcart_shipadrs_addresslist_lv)) == 1);
		list.findViewById(R.id.shopcart_confirmord_shipadrs_management_tv).performClick();
		tap(list.findViewById(R.id.shopcart_shipadrs_manageadrs_lv), 0);
		Steps.offline();
		list.findViewById(R.id.shopcart_confirmord_shipadrs_default_bt).performClick();
		saysOffline();
		list.findViewById(R.id.shopcart_confirmord_shipadrs_delete_bt).performClick();
		saysOffline();

		// addressForm fills every field, so the expected refusal is the offline toast, not the
		// incomplete-form one.
		MyShipadrsAddActivity add = addressForm();
		add.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		saysOffline();
		assertFalse(add.isFinishing());

		// The edit screen takes the seeded address from the ReceivingAddress extra, and its name
		// is changed before saving.
		MyShipadrsEditDoActivity edit = Robolectric.buildActivity(MyShipadrsEditDoActivity.class,
				new Intent().putExtra("ReceivingAddress", first)).setup().get();
		type(edit, R.id.shopcart_shipadrs_edit_sname_et, "王六");
		edit.findViewById(R.id.shopcart_shipadrs_edit_save_tv).performClick();
		saysOffline();
		assertFalse(edit.isFinishing());
	}

	/**
	 * The cart and the order screen both load while online, then the network goes off. The plus
	 * tap and the submit must each show the offline toast, and a cart opened afterwards must hide
	 * its loading row and say the same.
	 */
	@Test
	public void cartAndOrderWithoutNetworkCloseTheirLoadingAndSaySo() throws Exception {
		ProductData pd = login();
		pd.AddAddressData("浙江省", "杭州市", "西湖区", "文三路1号", "甲一", "13911110001");
		pd.AddShopcart("101", "N", "1000.00");
		MyShoppingCarActivity cart = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView lv = (ListView) cart.findViewById(R.id.shopcart_body_lv);
		until(() -> count(lv) == 1);
		Intent in = new Intent().putExtra("totalprice", "1000.00")
				.putParcelableArrayListExtra("MerchandiseList", new ArrayList<Shopcart>(pd.getShopcartData()));
		MySubmitOrdersActivity order = Robolectric.buildActivity(MySubmitOrdersActivity.class, in).setup().get();
		until(() -> text(order, R.id.shopcart_confirmord_name_tv).equals("甲一"));

		Steps.offline();
		cart.findViewById(R.id.shopcart_edit_tv).performClick();
		row(lv, 0).findViewById(R.id.shopcart_block_editor_plus_iv).performClick();
		saysOffline();
		order.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
		saysOffline();
		assertFalse(order.isFinishing());
		MyShoppingCarActivity again = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		// The wait ends when the new cart's loading row is GONE. Only then is the toast read
		// directly.
		until(() -> again.findViewById(R.id.shopcart_body_loading_ll).getVisibility() == View.GONE);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Offline, each screen must let go of its work. Add-to-cart on a loaded detail shows the
	 * toast, the product tab and product list hide their loading rows, and a pull on the grid and
	 * on the assessment list ends its refresh.
	 */
	@Test
	public void browsingWithoutNetworkLetsGoOfTheLoadingAndThePull() throws Exception {
		login();
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "113")).setup().get();
		until(() -> detail.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		Steps.offline();
		detail.findViewById(R.id.product_detail_addtocart_bt).performClick();
		until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

		FragmentActivity home = Steps.host(new ProductFragment());
		until(() -> home.findViewById(R.id.body_loading_ll).getVisibility() == View.GONE);
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("classPkid", "11")).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) list.findViewById(R.id.product_list_gv);
		until(() -> list.findViewById(R.id.product_loading_ll).getVisibility() == View.GONE);
		// pull starts a refresh from the top. The wait passes only once the failed load has ended
		// that refresh.
		pull(grid, Mode.PULL_FROM_START);
		until(() -> !grid.isRefreshing());
		ProductDetailAssessActivity assess = Robolectric.buildActivity(ProductDetailAssessActivity.class,
				new Intent().putExtra("PRODUCT_ID", "101")).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) assess.findViewById(R.id.product_detail_assess_lv);
		pull(lv, Mode.PULL_FROM_START);
		until(() -> !lv.isRefreshing());
	}

	@Test
	public void recycledRowsShowTheirOwnDistanceUnitAndAddedRowsTheirCheck() throws Exception {
		// The adapters are driven directly with a bare activity and ListView as the parent.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(act);
		// The block adapter gets the distances 2750 and 857. Row 0 shows the kilometre unit 公里.
		// Its view is then reused for row 1, which must show 800 with the metre unit 米, not row
		// 0's leftovers.
		ProductIndexBlockAdapter swaps = new ProductIndexBlockAdapter(act, 2);
		List<ProductIndexBlock> blocks = new ArrayList<ProductIndexBlock>();
		for (String d : new String[] { "2750", "857" }) {
			ProductIndexBlock b = new ProductIndexBlock();
			b.setDistance(d);
			blocks.add(b);
		}
		swaps.addSubList(blocks);
		View v = swaps.getView(0, null, parent);
		assertEquals("公里", text(v, R.id.product_index_exchange_meters_tv));
		// Passing v back as convertView reuses the view the way a ListView recycles rows.
		v = swaps.getView(1, v, parent);
		assertEquals("800", text(v, R.id.product_index_exchange_distance_tv));
		assertEquals("米", text(v, R.id.product_index_exchange_meters_tv));

		List<ReceivingAddress> adrs = new ArrayList<ReceivingAddress>();
		for (String name : new String[] { "甲一", "甲二" }) {
			ReceivingAddress ra = new ReceivingAddress();
			ra.setScontact_name(name);
			ra.setAdefault("N");
			adrs.add(ra);
		}
		// The address adapter starts with one address and gets the second through addSubList. With
		// both addresses unchecked, isAllChecked is false, and the added row's check mark must be
		// GONE.
		ShipadrsManagementAddressAdapter manage = new ShipadrsManagementAddressAdapter(act, new ArrayList<ReceivingAddress>(adrs.subList(0, 1)));
		manage.addSubList(Collections.singletonList(adrs.get(1)));
		assertFalse(manage.isAllChecked());
		v = manage.getView(1, null, parent);
		assertEquals(View.GONE, v.findViewById(R.id.shopcart_shipadrs_block_slcted_selectItem_iv).getVisibility());
	}
}
