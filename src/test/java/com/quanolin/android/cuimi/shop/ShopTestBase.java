package com.quanolin.android.cuimi.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.TestServer;
import com.quanolin.android.cuimi.Wait;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.yhlibs.utils.MD5;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The shop tests' server, login (the shop's own seed user 购物甲, through MyData.login) and waiting. */
public abstract class ShopTestBase {

	protected static final String PHONE = "13900000001";

	@Before
	public void startServer() {
		TestServer.start();
		GlobalParams.TOKEN = null;
		GlobalParams.UINFO = null;
		GlobalParams.PKID = null;
	}

	/** logs in through the app's login and empties the user's cart and addresses */
	protected ProductData login() {
		assertTrue(new MyData(RuntimeEnvironment.getApplication()).login(PHONE, MD5.createPassword("123456")));
		ProductData pd = data();
		List<Shopcart> cart = pd.getShopcartData();
		for (int i = 0; cart != null && i < cart.size(); i++) {
			pd.DeleteShopcart(cart.get(i).getPkid());
		}
		List<ReceivingAddress> adrs = pd.getReceivingAddressData();
		for (int i = 0; adrs != null && i < adrs.size(); i++) {
			pd.DelAddressData(adrs.get(i).getPkid());
		}
		return pd;
	}

	protected ProductData data() {
		return new ProductData(RuntimeEnvironment.getApplication());
	}

	/** runs the main looper until the condition holds (the worker threads answer meanwhile) */
	protected static void await(BooleanSupplier c) {
		try {
			Wait.until(c::getAsBoolean);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** the app's adapter of a list (without the pull-to-refresh header wrapper) */
	protected static Adapter adapter(AdapterView<?> v) {
		Adapter a = v.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int count(AdapterView<?> v) {
		return adapter(v) == null ? -1 : adapter(v).getCount();
	}

	/** row i as the app's adapter binds it */
	protected static View row(AdapterView<?> v, int i) {
		return adapter(v).getView(i, null, v);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** a tap on row i (as the list reports it: pull-to-refresh lists count their header) */
	protected static void tapRow(AdapterView<?> v, int i) {
		int pos = v.getAdapter() instanceof HeaderViewListAdapter ? i + ((HeaderViewListAdapter) v.getAdapter()).getHeadersCount() : i;
		v.performItemClick(row(v, i), pos, pos);
	}

	/** the user taps into a field of the screen and types */
	protected static void type(android.app.Activity a, int id, String text) {
		EditText et = (EditText) a.findViewById(id);
		et.requestFocus();
		shadowOf(a).setCurrentFocus(et);
		et.setText(text);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
