/*
 * Walks the shop's main tasks one screen at a time: the home tab, categories, product list,
 * product detail and its evaluations, favourites, the cart, order submission and shipping
 * addresses. Each test builds the screen it needs with Robolectric and drives its views. It then
 * checks either the intents the screen started or the backend data read back through ProductData
 * and MyData. Results from child screens are fed back by hand with receiveResult, so each screen
 * is checked without running the child. Tests that need a user get a ProductData from login. They
 * seed cart rows and addresses through it before building the screen.
 */
package com.quanolin.android.cuimi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quanolin.android.cuimi.Steps.adapter;
import static com.quanolin.android.cuimi.Steps.host;
import static com.quanolin.android.cuimi.Steps.popup;
import static com.quanolin.android.cuimi.Steps.row;
import static com.quanolin.android.cuimi.Steps.tap;
import static com.quanolin.android.cuimi.Steps.text;
import static com.quanolin.android.cuimi.Steps.type;
import static com.quanolin.android.cuimi.Steps.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.activity.ExchangeListActivity;
import com.quanolin.android.cuimi.activity.ExchangeSwapActivity;
import com.quanolin.android.cuimi.activity.MyInvoiceActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsAddActivity;
import com.quanolin.android.cuimi.activity.MyShipadrsEditDoActivity;
import com.quanolin.android.cuimi.activity.MyShoppingCarActivity;
import com.quanolin.android.cuimi.activity.MySubmitOrdersActivity;
import com.quanolin.android.cuimi.activity.ProductDetailActivity;
import com.quanolin.android.cuimi.activity.ProductDetailAssessActivity;
import com.quanolin.android.cuimi.activity.ProductListActivity;
import com.quanolin.android.cuimi.activity.ProductSortActivity;
import com.quanolin.android.cuimi.fragment.ProductFragment;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.MyfavouritesListItem;
import com.quanolin.android.cuimi.model.OrderDetailed;
import com.quanolin.android.cuimi.model.OrderListType;
import com.quanolin.android.cuimi.model.ProductIndexBlock;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.photoview.ImagePagerActivity;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

/** One test per task of the shop, each from its screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends ShopTestBase {

	private static Intent next(Activity a) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
		// yield the started screens in order, and null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static ProductDetailActivity detail(String pkid) throws Exception {
		Intent i = new Intent().putExtra("PRODUCT_ID", pkid);
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// Waits until the main body is visible, so callers can read the product's fields as soon
		// as this returns.
		until(() -> a.findViewById(R.id.body_main_ll).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void homeTabShowsIndexAndOpensItsScreens() throws Exception {
		// The home tab is a fragment, so it is shown inside a host activity, and the intents it
		// starts are read from that host.
		FragmentActivity host = host(new ProductFragment());
		GridView gv = (GridView) host.findViewById(R.id.product_index_elegant_gv);
		ListView lv = (ListView) host.findViewById(R.id.product_index_exchange_lv);
		// The elegant grid must hold seven products and the exchange list at least one before any
		// row is read.
		until(() -> count(gv) == 7 && count(lv) > 0);
		assertEquals("和田玉籽料手串", text(row(gv, 0), R.id.product_index_detail_name_tv));
		ProductIndexBlock swap = (ProductIndexBlock) adapter(lv).getItem(0);
		assertEquals(swap.getSproduct_name(), text(row(lv, 0), R.id.product_index_exchange_block_name_tv));

		// Tapping the first product's picture opens its detail with PRODUCT_ID 117, and tapping
		// the first exchange row opens the swap screen with that row's pkid.
		row(gv, 0).findViewById(R.id.product_index_detail_iv).performClick();
		Intent i = next(host);
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("117", i.getStringExtra("PRODUCT_ID"));
		tap(lv, 0);
		i = next(host);
		assertEquals(ExchangeSwapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(swap.getPkid(), i.getStringExtra("pkid"));
		host.findViewById(R.id.product_index_sort_tv).performClick();
		assertEquals(ProductSortActivity.class.getName(), next(host).getComponent().getClassName());
		host.findViewById(R.id.product_index_exchange_more_tv).performClick();
		assertEquals(ExchangeListActivity.class.getName(), next(host).getComponent().getClassName());
	}

	@Test
	public void categoriesOpenTheProductListOfASubCategory() throws Exception {
		ProductSortActivity a = Robolectric.buildActivity(ProductSortActivity.class).setup().get();
		ListView left = (ListView) a.findViewById(R.id.product_sort_left_lv);
		GridView right = (GridView) a.findViewById(R.id.product_sort_right_gv);
		// The right grid starts with three cells, and the checks below expect the third left row
		// to read 南红 and the third right cell 戒指.
		until(() -> count(right) == 3);
		assertEquals("南红", text(row(left, 2), R.id.product_sort_left_tv));
		assertEquals("戒指", text(row(right, 2), R.id.product_sort_right_block_tv));

		// Tapping the second category replaces the grid with two sub-categories. The first of them
		// opens the product list with classPkid 21 and classTitle 和田玉.
		tap(left, 1);
		until(() -> count(right) == 2);
		assertEquals("摆件", text(row(right, 1), R.id.product_sort_right_block_tv));
		tap(right, 0);
		Intent i = next(a);
		assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("21", i.getStringExtra("classPkid"));
		assertEquals("和田玉", i.getStringExtra("classTitle"));
	}

	@Test
	public void productListSearchesSortsFiltersAndLoadsTheNextPage() throws Exception {
		// The list is opened for classPkid 11, and its first page holds ten products.
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("classPkid", "11")).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.product_list_gv);
		GridView gv = ptr.getRefreshableView();
		until(() -> count(gv) == 10);
		ptr.setMode(Mode.PULL_FROM_END);	// the user pulls up at the end of the grid: the widget reports it
		// The activity's refresh callback is called directly in pull-from-end mode, which loads
		// the next page and adds two products, for twelve in all.
		a.onRefresh(ptr);
		until(() -> count(gv) == 12);

		a.findViewById(R.id.product_list_sequence_tv).performClick();
		// Sorting high to low starts again from the first page, so the count is back to ten with
		// 春带彩手镯 first.
		popup().getContentView().findViewById(R.id.product_list_sequence_high_bt).performClick();
		until(() -> count(gv) == 10 && text(row(gv, 0), R.id.product_list_detail_tv).equals("春带彩手镯"));
		a.findViewById(R.id.product_list_sale_tv).performClick();	// by sales: 42, 40, ...
		until(() -> count(gv) == 10 && text(row(gv, 1), R.id.product_list_detail_tv).equals("油青种手镯"));

		type(a, R.id.prolist_search_et, "紫罗兰");
		a.findViewById(R.id.prolist_search_bt).performClick();
		// The name search must narrow the grid to the single 紫罗兰手镯.
		until(() -> count(gv) == 1 && text(row(gv, 0), R.id.product_list_detail_tv).equals("紫罗兰手镯"));

		// The search text is cleared so that only the filter below narrows the results.
		type(a, R.id.prolist_search_et, "");
		a.findViewById(R.id.product_list_screening_tv).performClick();
		View screen = popup().getContentView();
		((EditText) screen.findViewById(R.id.product_list_lowest_et)).setText("1000");
		((EditText) screen.findViewById(R.id.product_list_highest_et)).setText("3000");
		screen.findViewById(R.id.product_list_screening_colorlist_ll).performClick();
		ListView colors = (ListView) screen.findViewById(R.id.product_list_screening_color_lv);
		// The color list fills when its row is opened: five colors, and the second is 阳绿.
		until(() -> count(colors) == 5);
		tap(colors, 1);
		assertEquals("阳绿", text(row(colors, 1), R.id.product_list_screening_block_tv));
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		// Price 1000 to 3000 together with 阳绿 leaves a single product, 冰种飘花手镯 at 1430.00, which
		// lies inside the range.
		until(() -> count(gv) == 1 && text(row(gv, 0), R.id.product_list_detail_tv).equals("冰种飘花手镯"));
		assertEquals("1430.00", text(row(gv, 0), R.id.product_list_detail_price_tv));
		a.findViewById(R.id.product_list_screening_tv).performClick();
		// The test reuses screen and colors from the first opening, so it relies on the popup
		// keeping the same views between openings.
		tap(colors, 1);	// 阳绿 off
		screen.findViewById(R.id.product_list_screening_stylelist_ll).performClick();
		tap((ListView) screen.findViewById(R.id.product_list_screening_style_lv), 0);	// 简约
		screen.findViewById(R.id.product_list_determine_bt).performClick();
		// With the color cleared and 简约 chosen, only 黄翡手镯 must match.
		until(() -> count(gv) == 1 && text(row(gv, 0), R.id.product_list_detail_tv).equals("黄翡手镯"));
	}

	@Test
	public void detailShowsPicturesPricesAndThePictureTextPage() throws Exception {
		// Product 113 must show price 2680.00, 21 sold and 1 evaluation. The ¥30.00 field below
		// accounts for the cart amount in the cart test.
		ProductDetailActivity a = detail("113");
		assertEquals("翡翠观音吊坠", text(a.getWindow().getDecorView(), R.id.product_detail_name_tv));
		assertEquals("2680.00", text(a.getWindow().getDecorView(), R.id.product_detail_price_current_tv));
		assertEquals("21", text(a.getWindow().getDecorView(), R.id.product_detail_sale_num_tv));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.product_detail_nevaluation_total_tv));
		assertEquals("¥30.00", text(a.getWindow().getDecorView(), R.id.product_detail_body_bjfnprice_tv));
		// The big-picture pager and its indicator row each hold three entries, one per picture,
		// and clicking the first page opens the image pager with all three paths.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.product_detail_bigimg_vp)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.product_detail_bigimg_switch_ll)).getChildCount());
		((ViewPager) a.findViewById(R.id.product_detail_bigimg_vp)).getChildAt(0).performClick();
		Intent pics = next(a);
		assertEquals(ImagePagerActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(3, pics.getStringArrayListExtra("image_urls").size());
		// The picture-text tab is a WebView. Its loaded address is checked, then fetched with
		// NetWorkHelper to check that the page names the product and holds the expected img tag.
		String url = shadowOf((WebView) a.findViewById(R.id.product_detail_body_picture_web)).getLastLoadedUrl();
		assertEquals("https://www.shop.example/cmcs/remark.aspx?pkid=113", url);
		String page = NetWorkHelper.getNetWorkText(url);
		assertTrue(page.contains("翡翠观音吊坠") && page.contains("<img src=\"/shop/113_1.png\""));
	}

	@Test
	public void evaluationsArePagedWithTheirPictures() throws Exception {
		ProductDetailAssessActivity a = Robolectric.buildActivity(ProductDetailAssessActivity.class,
				new Intent().putExtra("PRODUCT_ID", "101")).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.product_detail_assess_lv);
		ListView lv = ptr.getRefreshableView();
		// Evaluations come ten per page, newest first: row 0 is Bob's and has no pictures.
		until(() -> count(lv) == 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.product_detail_assess_body_ll).getVisibility());
		View newest = row(lv, 0);
		assertEquals("Bob", text(newest, R.id.product_detail_assess_nickname_tv));
		assertEquals(View.GONE, newest.findViewById(R.id.product_detail_assess_spic_ll).getVisibility());
		ptr.setMode(Mode.PULL_FROM_END);	// the user pulls up at the end of the list: the widget reports it
		// The next page adds two, so row 11 is the oldest evaluation. It has pictures, and its
		// third picture view must hold a decoded bitmap.
		a.onRefresh(ptr);
		until(() -> count(lv) == 12);
		View oldest = row(lv, 11);
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.product_detail_assess_spic_ll).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) oldest.findViewById(R.id.product_detail_assess_spic3_iv)).getDrawable()).getBitmap());
	}

	@Test
	public void favouriteAProductAndRemoveItAgain() throws Exception {
		// Favouriting needs a logged-in user. The count is compared with the one read before the
		// toggles, so favourites already held by the user do not matter.
		login();
		ProductDetailActivity a = detail("114");
		int before = favourites(a);
		TextView tv = (TextView) a.findViewById(R.id.product_detail_favorite_tv);
		a.findViewById(R.id.product_detail_favorite_ib).performClick();
		until(() -> tv.getText().toString().equals("已收藏"));
		assertEquals("商品收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, favourites(a));
		// Removal is triggered from the label beside the button, which reads 已收藏 after the first
		// click.
		a.findViewById(R.id.product_detail_favorite_tv).performClick();
		until(() -> tv.getText().toString().equals("收藏"));
		assertEquals("取消商品收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before, favourites(a));
	}

	/** the user's favourites as the My tab lists them */
	private static int favourites(Activity a) {
		// Reads page 1 with up to 50 items, and a null list counts as zero.
		List<MyfavouritesListItem> l = new MyData(a).myFavourites(50, 1);
		return l == null ? 0 : l.size();
	}

	@Test
	public void addToCartAndAgainAfterTheAlreadyInCartPrompt() throws Exception {
		ProductData pd = login();
		ProductDetailActivity a = detail("113");
		a.findViewById(R.id.product_detail_addtocart_bt).performClick();
		until(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first add must create the user's only cart row.
		assertEquals(1, pd.getShopcartData().size());

		// The toast is cleared so that the wait below can only see a toast from the second add.
		ShadowToast.reset();
		ProductDetailActivity again = detail("113");	// a new visit: the product is in the cart already
		again.findViewById(R.id.product_detail_addtocart_bt).performClick();
		// Adding a product already in the cart shows a prompt popup first, and the wait also
		// requires that popup's confirm button to exist before it is clicked.
		until(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.product_detail_popup_prompt_determine_bt) != null);
		popup().getContentView().findViewById(R.id.product_detail_popup_prompt_determine_bt).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
		List<Shopcart> cart = pd.getShopcartData();
		assertEquals(1, cart.size());
		// Confirming keeps a single row whose amount is 2710.00, which is the 2680.00 price of
		// product 113 plus the 30.00 shown on its detail screen.
		assertEquals("2710.00", cart.get(0).getNpay_amount());
	}

	@Test
	public void buyNowSubmitsAnOrderAndThePaymentStaysUnpaid() throws Exception {
		ProductData pd = login();
		ProductDetailActivity a = detail("114");
		a.findViewById(R.id.product_detail_buynow_bt).performClick();
		// Buy now starts order submission for a result. The cart row whose pkid is compared below
		// shows that the product was also put in the cart.
		until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MySubmitOrdersActivity.class.getName(), order.intent.getComponent().getClassName());
		assertEquals("890.00", order.intent.getStringExtra("totalprice"));
		ArrayList<Shopcart> items = order.intent.getParcelableArrayListExtra("MerchandiseList");
		assertEquals("114", items.get(0).getSproduct_id());
		assertEquals(items.get(0).getPkid(), pd.getShopcartData().get(0).getPkid());

		Intent paid = new Intent().putExtra("number", "N1").putExtra("price", "890.00").putExtra("ids", "114").putExtra("names", "翡翠平安扣");
		// The order screen's result is fed back with number, price, ids and names. QuickPay
		// answers unpaid here, so the 支付未完成 toast appears and the cart row is not removed.
		shadowOf(a).receiveResult(order.intent, Activity.RESULT_OK, paid);
		until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pd.getShopcartData().size());	// unpaid: the cart row stays
	}

	@Test
	public void cartSelectsChangesQuantitiesDeletesAndChecksOut() throws Exception {
		ProductData pd = login();
		// Two products are put in the cart through the backend: 101 at 1000.00 and 103 at 1902.00.
		pd.AddShopcart("101", "N", "1000.00");
		pd.AddShopcart("103", "N", "1902.00");
		MyShoppingCarActivity a = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.shopcart_body_lv);
		TextView total = (TextView) a.findViewById(R.id.shopcart_totalprice_tv);
		until(() -> count(lv) == 2);
		a.findViewById(R.id.shopcart_select_cb).performClick();
		// Select-all sums both rows, 1000.00 + 1902.00 = 2902.00, and the checkout button counts
		// two items.
		until(() -> total.getText().toString().equals("2902.00"));
		assertEquals("结算(2)", ((TextView) a.findViewById(R.id.shopcart_confirmord_bt)).getText().toString());

		a.findViewById(R.id.shopcart_edit_tv).performClick();
		// In edit mode the plus on row 1 raises product 103 to two, giving 2902.00 + 1902.00 =
		// 4804.00. The next plus would pass the stock.
		lv.getChildAt(1).findViewById(R.id.shopcart_block_editor_plus_iv).performClick();
		until(() -> total.getText().toString().equals("4804.00"));
		lv.getChildAt(1).findViewById(R.id.shopcart_block_editor_plus_iv).performClick();
		assertEquals("超出库存数量", ShadowToast.getTextOfLatestToast());	// stock of 103 is 2

		((CheckBox) lv.getChildAt(1).findViewById(R.id.shopcart_block_choose_ck)).performClick();
		a.findViewById(R.id.shopcart_delete_bt).performClick();
		popup().getContentView().findViewById(R.id.shopcart_pw_isdel_determine_bt).performClick();
		until(() -> count(lv) == 1);
		assertEquals(1, pd.getShopcartData().size());
		assertEquals("2", pd.getShopcartData().get(0).getNnumber());	// the raised quantity is kept

		// Leaving edit mode and selecting all again totals the one remaining row: 2 × 1902.00 =
		// 3804.00.
		a.findViewById(R.id.shopcart_edit_tv).performClick();
		a.findViewById(R.id.shopcart_select_cb).performClick();
		until(() -> total.getText().toString().equals("3804.00"));
		a.findViewById(R.id.shopcart_confirmord_bt).performClick();
		ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MySubmitOrdersActivity.class.getName(), order.intent.getComponent().getClassName());
		assertEquals("3804.00", order.intent.getStringExtra("totalprice"));
		ArrayList<Shopcart> items = order.intent.getParcelableArrayListExtra("MerchandiseList");
		assertEquals("103", items.get(0).getSproduct_id());
		final String[] fee = new String[1];	// the payment is asked for the order's price
		// The screen's field p is replaced with a QuickPay whose pay only records the fee. It is
		// set before the result is delivered, because handling that result is what calls pay.
		java.lang.reflect.Field f = MyShoppingCarActivity.class.getDeclaredField("p");
		f.setAccessible(true);
		f.set(a, new QuickPay(a, null) {
			@Override
			public void pay(String no, String subject, String body, String totalFee, String url, boolean recharge) {
				fee[0] = totalFee;
			}
		});
		shadowOf(a).receiveResult(order.intent, Activity.RESULT_OK, new Intent().putExtra("number", "N2").putExtra("price", "3804.00"));
		assertEquals("3804.00", fee[0]);
	}

	@Test
	public void submitAnOrderToAChosenAddressWithInvoice() throws Exception {
		ProductData pd = login();
		// Two addresses are seeded. The order screen starts with the first, 甲一, and the second is
		// later handed back as the picked address.
		pd.AddAddressData("浙江省", "杭州市", "西湖区", "文三路1号", "甲一", "13911110001");
		pd.AddAddressData("浙江省", "宁波市", "", "中山路2号", "甲二", "13911110002");
		pd.AddShopcart("114", "N", "890.00");
		ArrayList<Shopcart> cart = new ArrayList<Shopcart>(pd.getShopcartData());
		ReceivingAddress second = pd.getReceivingAddressData().get(1);
		Intent in = new Intent().putExtra("totalprice", "890.00").putParcelableArrayListExtra("MerchandiseList", cart);
		MySubmitOrdersActivity a = Robolectric.buildActivity(MySubmitOrdersActivity.class, in).setup().get();
		TextView name = (TextView) a.findViewById(R.id.shopcart_confirmord_name_tv);
		until(() -> name.getText().toString().equals("甲一"));

		a.findViewById(R.id.shopcart_confirmord_invoice_ll).performClick();
		ShadowActivity.IntentForResult invoice = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MyInvoiceActivity.class.getName(), invoice.intent.getComponent().getClassName());
		// The invoice screen's result carries type, contents and title, and the title 某公司 is
		// checked on the stored order at the end.
		shadowOf(a).receiveResult(invoice.intent, Activity.RESULT_OK,
				new Intent().putExtra("type", "普通发票").putExtra("contents", "开具发票").putExtra("beginning", "某公司"));
		a.findViewById(R.id.shopcart_confirmord_receivinginformation_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MyShipadrsActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The address list is opened with requestCode 1 in its extras. Returning the second
		// address switches the shown name to 甲二.
		assertEquals(1, pick.intent.getIntExtra("requestCode", 0));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ReceivingAddress", second));
		until(() -> name.getText().toString().equals("甲二"));

		a.findViewById(R.id.shopcart_confirmord_submit_bt).performClick();
		// Submit finishes the screen with RESULT_OK, and its result extras give the order number,
		// price, product ids and names.
		until(() -> a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("890.00", result.getStringExtra("price"));
		assertEquals("114", result.getStringExtra("ids"));
		assertEquals("翡翠平安扣", result.getStringExtra("names"));
		OrderListType made = null;
		// The new order is looked up among the page-1 orders by its number. It must be awaiting
		// payment and carry the picked receiver and the invoice title.
		for (OrderListType o : new MyData(a).getOrderListType(1)) {
			if (o.getSorder_number().equals(result.getStringExtra("number"))) {
				made = o;
			}
		}
		assertEquals("待付款", made.getNstatus_id());
		OrderDetailed sent = pd.getOrderDetailed(made.getPkid());
		assertEquals("甲二", sent.getSreceive_user_name());
		assertEquals("某公司", sent.getInvoicetitle());
	}

	@Test
	public void shippingAddressesAddEditDefaultDeleteAndPick() throws Exception {
		ProductData pd = login();
		pd.AddAddressData("浙江省", "杭州市", "西湖区", "文三路1号", "甲一", "13911110001");
		// The seeded address is row 0, and its pkid is passed to the list screen later.
		String first = pd.getReceivingAddressData().get(0).getPkid();

		MyShipadrsAddActivity add = addressForm();
		// The add form starts with an area of three parts separated by '-'. Saving it appends the
		// second address, named 王五.
		assertEquals(3, text(add.getWindow().getDecorView(), R.id.shopcart_shipadrs_add_area_tv).split("-").length);
		add.findViewById(R.id.shopcart_shipadrs_add_save_tv).performClick();
		until(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		ReceivingAddress added = pd.getReceivingAddressData().get(1);
		assertEquals("王五", added.getScontact_name());

		MyShipadrsEditDoActivity edit = Robolectric.buildActivity(MyShipadrsEditDoActivity.class,
				new Intent().putExtra("ReceivingAddress", added)).setup().get();
		// Editing must rename the added address to 王六 on the backend.
		type(edit, R.id.shopcart_shipadrs_edit_sname_et, "王六");
		edit.findViewById(R.id.shopcart_shipadrs_edit_save_tv).performClick();
		until(() -> edit.isFinishing());
		assertEquals("王六", pd.getReceivingAddressData().get(1).getScontact_name());

		MyShipadrsActivity list = Robolectric.buildActivity(MyShipadrsActivity.class,
				new Intent().putExtra("requestCode", 1).putExtra("pkid", first)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.shopcart_shipadrs_addresslist_lv);
		until(() -> count(lv) == 2);
		list.findViewById(R.id.shopcart_confirmord_shipadrs_management_tv).performClick();
		ListView manage = (ListView) list.findViewById(R.id.shopcart_shipadrs_manageadrs_lv);
		// In manage mode, selecting row 1 and pressing default makes the second address the
		// default.
		tap(manage, 1);
		list.findViewById(R.id.shopcart_confirmord_shipadrs_default_bt).performClick();
		until(() -> "Y".equals(pd.getReceivingAddressData().get(1).getAdefault()));
		// Row 1 is tapped again to deselect it and row 0 is selected, so delete removes only the
		// first address and 王六 remains.
		tap(manage, 1);
		tap(manage, 0);
		list.findViewById(R.id.shopcart_confirmord_shipadrs_delete_bt).performClick();
		until(() -> count(manage) == 1);
		assertEquals(1, pd.getReceivingAddressData().size());

		list.findViewById(R.id.shopcart_confirmord_shipadrs_ok_tv).performClick();
		// Back in the pick list, tapping the only row finishes the screen with that address as its
		// result, now marked default with Y.
		tap(lv, 0);
		assertTrue(list.isFinishing());
		ReceivingAddress picked = shadowOf(list).getResultIntent().getParcelableExtra("ReceivingAddress");
		assertEquals("王六", picked.getScontact_name());
		assertEquals("Y", picked.getAdefault());
	}
}
