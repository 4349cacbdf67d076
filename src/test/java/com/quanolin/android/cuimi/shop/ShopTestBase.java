package com.quanolin.android.cuimi.shop;

import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.Steps;
import com.quanolin.android.cuimi.activity.MyShipadrsAddActivity;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ReceivingAddress;
import com.quanolin.android.cuimi.model.Shopcart;

import java.util.List;

/** The shop tests' server and login (the shop's own seed user 购物甲, with an empty cart and no addresses). */
public abstract class ShopTestBase {

	@Before
	public void startServer() {
		Steps.start();
		GlobalParams.PKID = null;
	}

	/** logs in through the app's login and empties the user's cart and addresses */
	protected ProductData login() {
		Steps.login("13900000001", "123456");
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

	/** the new-address form, filled in as a user does: name, phone, street and the area picked in its wheel */
	protected static MyShipadrsAddActivity addressForm() {
		MyShipadrsAddActivity add = Robolectric.buildActivity(MyShipadrsAddActivity.class).setup().get();
		Steps.type(add, R.id.shopcart_shipadrs_add_contactname_et, "王五");
		Steps.type(add, R.id.shopcart_shipadrs_add_phone_et, "13911112222");
		Steps.type(add, R.id.shopcart_shipadrs_add_address_et, "解放路1号");
		add.findViewById(R.id.shopcart_shipadrs_add_area_ll).performClick();
		Steps.popup().getContentView().findViewWithTag("ok").performClick();
		return add;
	}

	protected ProductData data() {
		return new ProductData(RuntimeEnvironment.getApplication());
	}

	protected static int count(View v) {
		return Steps.adapter(v) == null ? -1 : Steps.adapter(v).getCount();
	}
}
