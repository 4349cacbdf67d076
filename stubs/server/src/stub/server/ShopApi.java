package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The shop: categories, products (colours, styles, stock, pictures, the picture-and-text page), evaluations,
 * favourites, carts, addresses and orders, per user. Seeded from data/shop.json.
 * Orders, favourites and evaluations live in {@link Orders}, shared with MyApi (which answers delfavorites.ashx).
 */
public class ShopApi implements Area {

	public static final Object LOCK = new Object();
	/** categories {pkid, pid, name} */
	public static final List<JsonObject> classes = new ArrayList<JsonObject>();
	/** products by pkid (seed keys: nclass_id, scolor, sattr_value, selegant, sremark, pics ...) */
	public static final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
	/** cart rows (model/Shopcart) by user pkid */
	public static final Map<String, List<JsonObject>> carts = new LinkedHashMap<String, List<JsonObject>>();
	/** addresses (model/ReceivingAddress plus nuser_id) by user pkid */
	public static final Map<String, List<JsonObject>> addresses = new LinkedHashMap<String, List<JsonObject>>();

	static {
		JsonObject seed = Store.seed("shop");
		for (JsonElement e : arr(seed, "classes")) {
			classes.add(e.getAsJsonObject());
		}
		for (JsonElement e : arr(seed, "products")) {
			products.put(Store.str(e.getAsJsonObject(), "pkid"), e.getAsJsonObject());
		}
		for (JsonElement e : arr(seed, "evaluations")) {
			Orders.addEvaluation(e.getAsJsonObject());
		}
		for (JsonElement e : arr(seed, "addresses")) {
			JsonObject a = e.getAsJsonObject();
			listOf(addresses, Store.str(a, "nuser_id")).add(a);
		}
		for (JsonElement e : arr(seed, "users")) {
			JsonObject u = e.getAsJsonObject();
			Store.users.putIfAbsent(Store.str(u, "pkid"), u);
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("index.ashx", this::index);
		r.put("t_pd_class.ashx", this::classList);
		r.put("productinfo.ashx", this::productList);
		r.put("procolor.ashx", this::colors);
		r.put("attribute.ashx", this::styles);
		r.put("productlist.ashx", this::detail);
		r.put("productpic.ashx", this::pictures);
		r.put("remark.aspx", this::remark);
		r.put("evaluationlist.ashx", this::evaluationList);
		r.put("addfavorites.ashx", this::addFavourite);
		r.put("chartlist.ashx", this::cart);
		r.put("addchart.ashx", this::addCart);
		r.put("delchart.ashx", this::delCart);
		r.put("updatechartcount.ashx", this::cartCount);
		r.put("addresslist.ashx", this::addressList);
		r.put("addaddress.ashx", this::addAddress);
		r.put("deladdress.ashx", this::delAddress);
		r.put("updateaddress.ashx", this::updateAddress);
		r.put("adddefault.ashx", this::setDefault);
		r.put("addressinfo.ashx", this::defaultAddress);
		r.put("addorder.ashx", this::addOrder);
		r.put("orderlist.ashx", this::order);
	}

	// ---------------------------------------------------------------- home, categories, products

	/** stype 1: the elegant products (newest first); stype 2: the exchange market's listed items, distance in metres from the viewer */
	private Object index(Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if ("2".equals(r.p("stype"))) {
			JsonObject viewer = r.user();
			double lat = viewer != null ? num(Store.str(viewer, "slat")) : num(r.p("lat"));
			double lng = viewer != null ? num(Store.str(viewer, "slng")) : num(r.p("lng"));
			for (JsonObject l : ExchangeApi.listed()) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "pkid", "sproduct_name", "nprice", "nenjoy_price", "spicture", "sremark" }) {
					o.addProperty(k, Store.str(l, k));
				}
				o.addProperty("stype", "2");
				JsonObject owner = Store.users.get(Store.str(l, "suser_id"));
				double olat = num(Store.str(owner, "slat")), olng = num(Store.str(owner, "slng"));
				long d = (lat == 0 && lng == 0) || (olat == 0 && olng == 0) ? 0 : Math.round(metres(lat, lng, olat, olng));
				o.addProperty("distance", String.valueOf(d));
				rows.add(o);
			}
		} else {
			synchronized (LOCK) {
				for (JsonObject p : newest(products.values())) {
					if (Store.str(p, "selegant").equals("Y")) {
						JsonObject o = new JsonObject();
						o.addProperty("pkid", Store.str(p, "pkid"));
						o.addProperty("sproduct_name", Store.str(p, "sproduct_name"));
						o.addProperty("nprice", Store.str(p, "nprice_original"));
						o.addProperty("nenjoy_price", "");
						o.addProperty("spicture", Store.str(p, "spicture"));
						o.addProperty("sremark", "");
						o.addProperty("stype", "1");
						o.addProperty("distance", "0");
						rows.add(o);
					}
				}
			}
		}
		return Reply.ok("", rows);
	}

	/** the sub-categories of pid ("0" = the top level) */
	private Object classList(Req r) {
		String pid = r.p("pid") == null ? "0" : r.p("pid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : classes) {
			if (Store.str(c, "pid").equals(pid)) {
				JsonObject o = new JsonObject();
				o.addProperty("pkid", Store.str(c, "pkid"));
				o.addProperty("name", Store.str(c, "name"));
				rows.add(o);
			}
		}
		return Reply.ok("", rows);
	}

	/** the product list: classid (a category and its sub-categories; none = all), spname, money1..money2, color, sattrname, ordertype, paged */
	private Object productList(Req r) {
		String kw = r.p("spname"), color = r.p("color"), style = r.p("sattrname");
		double m1 = r.p("money1") == null ? 0 : num(r.p("money1")), m2 = r.p("money2") == null ? Double.MAX_VALUE : num(r.p("money2"));
		final String order = r.p("ordertype") == null ? "1" : r.p("ordertype");
		synchronized (LOCK) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject p : newest(products.values())) {
				double price = num(Store.str(p, "nprice_original"));
				if (inClass(p, r.p("classid")) && (kw == null || Store.str(p, "sproduct_name").contains(kw))
						&& (color == null || Store.str(p, "scolor").equals(color))
						&& (style == null || Store.str(p, "sattr_value").equals(style)) && price >= m1 && price <= m2) {
					found.add(p);
				}
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					if (order.equals("2") || order.equals("3")) {
						int c = Double.compare(num(Store.str(a, "nprice_original")), num(Store.str(b, "nprice_original")));
						return order.equals("2") ? c : -c;
					}
					if (order.equals("4")) {
						return Integer.compare((int) num(Store.str(b, "nbuy_num")), (int) num(Store.str(a, "nbuy_num")));
					}
					return 0;
				}
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : r.page(found, 10)) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "pkid", "spicture", "sproduct_name", "nprice_original" }) {
					o.addProperty(k, Store.str(p, k));
				}
				o.addProperty("nevaluation_total", String.valueOf(Orders.evaluations(Store.str(p, "pkid")).size()));
				rows.add(o);
			}
			return Reply.ok("", rows);
		}
	}

	/** the colours of the products of a category (pkid = the category; none or "0" = all) */
	private Object colors(Req r) {
		Set<String> seen = new LinkedHashSet<String>();
		synchronized (LOCK) {
			for (JsonObject p : products.values()) {
				if (inClass(p, r.p("pkid"))) {
					seen.add(Store.str(p, "scolor"));
				}
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String c : seen) {
			JsonObject o = new JsonObject();
			o.addProperty("colorname", c);
			rows.add(o);
		}
		return Reply.ok("", rows);
	}

	/** the styles of all products */
	private Object styles(Req r) {
		Set<String> seen = new LinkedHashSet<String>();
		synchronized (LOCK) {
			for (JsonObject p : products.values()) {
				seen.add(Store.str(p, "sattr_value"));
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String s : seen) {
			JsonObject o = new JsonObject();
			o.addProperty("sattr_value", s);
			rows.add(o);
		}
		return Reply.ok("", rows);
	}

	/** one product (content is the object itself, as the client reads it) */
	private Object detail(Req r) {
		synchronized (LOCK) {
			JsonObject p = product(r.p("id"));
			JsonObject o = new JsonObject();
			for (String k : new String[] { "pkid", "sproduct_name", "spicture", "nprice_original", "bjfnprice", "zsfprice", "nbuy_num",
					"nstorage_num", "sext1" }) {
				o.addProperty(k, Store.str(p, k));
			}
			o.addProperty("nevaluation_total", String.valueOf(Orders.evaluations(Store.str(p, "pkid")).size()));
			JsonObject attrs = new JsonObject();
			attrs.addProperty("颜色", Store.str(p, "scolor"));
			attrs.addProperty("风格", Store.str(p, "sattr_value"));
			o.add("attrs", attrs);
			JsonObject env = new JsonObject();
			env.addProperty("success", "Y");
			env.addProperty("msg", "");
			env.add("content", o);
			return Reply.json(env);
		}
	}

	private Object pictures(Req r) {
		synchronized (LOCK) {
			JsonObject p = product(r.p("id"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			int n = 0;
			for (JsonElement e : arr(p, "pics")) {
				JsonObject o = new JsonObject();
				o.addProperty("pkid", Store.str(p, "pkid") + "_" + (++n));
				o.addProperty("nproduct_id", Store.str(p, "pkid"));
				o.addProperty("sname", e.getAsString());
				o.addProperty("sorg_name", e.getAsString());
				o.addProperty("propkid", Store.str(p, "pkid"));
				o.addProperty("sproduct_name", Store.str(p, "sproduct_name"));
				rows.add(o);
			}
			return Reply.ok("", rows);
		}
	}

	/** the picture-and-text page of a product */
	private Object remark(Req r) {
		synchronized (LOCK) {
			JsonObject p = products.get(r.p("pkid"));
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>图文详情</title></head><body>");
			if (p == null) {
				html.append("<p>商品不存在</p>");
			} else {
				html.append("<h3>").append(esc(Store.str(p, "sproduct_name"))).append("</h3><p>").append(esc(Store.str(p, "sremark")))
						.append("</p><p>颜色：").append(esc(Store.str(p, "scolor"))).append("　风格：").append(esc(Store.str(p, "sattr_value")))
						.append("</p>");
				for (JsonElement e : arr(p, "pics")) {
					html.append("<img src=\"/").append(esc(e.getAsString())).append("\" width=\"100%\"/>");
				}
			}
			return Reply.raw("text/html; charset=utf-8", html.append("</body></html>").toString());
		}
	}

	/** a product's evaluations, newest first, paged */
	private Object evaluationList(Req r) {
		return Reply.ok("", r.page(Orders.evaluations(r.p("id")), 10));
	}

	// ---------------------------------------------------------------- favourites

	/** the product joins the user's favourites (again is fine) */
	private Object addFavourite(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		JsonObject f = new JsonObject();
		synchronized (LOCK) {
			JsonObject p = product(r.p("nproductid"));
			f.addProperty("pid", Store.str(p, "pkid"));
			f.addProperty("sproduct_name", Store.str(p, "sproduct_name"));
			f.addProperty("spicture", Store.str(p, "spicture"));
		}
		Orders.addFavourite(uid, f);
		return Reply.ok("true", null);
	}

	// ---------------------------------------------------------------- cart

	private Object cart(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : listOf(carts, uid)) {
				JsonObject o = c.deepCopy();
				o.addProperty("nstorage_num", Store.str(products.get(Store.str(c, "sproduct_id")), "nstorage_num"));
				rows.add(o);
			}
			return Reply.ok("", rows);
		}
	}

	/** a new row; one unit costs sumprice (the app's price + service fee (+ gift fee when isgbf is Y)); msg = the row's pkid */
	private Object addCart(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			JsonObject p = product(r.p("proid"));
			int num = Math.max(1, r.i("num", 1));
			if (num > (int) num(Store.str(p, "nstorage_num"))) {
				return Reply.fail("该商品库存不足");
			}
			String gbf = "Y".equals(r.p("isgbf")) ? "Y" : "N";
			double unit = num(r.p("sumprice") == null ? "" : r.p("sumprice"));
			if (unit <= 0) {
				return Reply.fail("商品价格有误");
			}
			JsonObject c = new JsonObject();
			c.addProperty("pkid", Store.newId());
			c.addProperty("nuser_id", uid);
			c.addProperty("sproduct_id", Store.str(p, "pkid"));
			c.addProperty("sproduct_name", Store.str(p, "sproduct_name"));
			c.addProperty("sproduct_pic", Store.str(p, "spicture"));
			c.addProperty("nnumber", String.valueOf(num));
			c.addProperty("norg_amount", Store.str(p, "nprice_original"));
			c.addProperty("npay_amount", money(unit));
			c.addProperty("ndiscount", "0");
			c.addProperty("scolor", r.p("color") == null ? "" : r.p("color"));
			c.addProperty("sremark", "");
			c.addProperty("nsum_amount", money(unit * num));
			c.addProperty("dcreate_date", Store.now());
			c.addProperty("isgbf", gbf);
			c.addProperty("bjfnprice", Store.str(p, "bjfnprice"));
			c.addProperty("zsfprice", Store.str(p, "zsfprice"));
			listOf(carts, uid).add(c);
			return Reply.ok(Store.str(c, "pkid"), null);
		}
	}

	/** ids: the rows to remove (comma-joined; ids no longer there and "" are fine) */
	private Object delCart(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			List<String> ids = ids(r.p("ids"));
			listOf(carts, uid).removeIf(c -> ids.contains(Store.str(c, "pkid")));
			return Reply.ok("true", null);
		}
	}

	/** a row's quantity, 1 up to the stock */
	private Object cartCount(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			JsonObject c = find(listOf(carts, uid), r.p("pkid"));
			if (c == null) {
				return Reply.fail("购物车中没有该商品");
			}
			int n = r.i("count", 0);
			if (n < 1 || n > (int) num(Store.str(products.get(Store.str(c, "sproduct_id")), "nstorage_num"))) {
				return Reply.fail("数量超出库存");
			}
			c.addProperty("nnumber", String.valueOf(n));
			c.addProperty("nsum_amount", money(num(Store.str(c, "npay_amount")) * n));
			return Reply.ok("true", null);
		}
	}

	// ---------------------------------------------------------------- addresses

	private Object addressList(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			return Reply.ok("", copies(listOf(addresses, uid)));
		}
	}

	/** the user's (uid, the user pkid) addresses, the default one first */
	private Object defaultAddress(Req r) {
		synchronized (LOCK) {
			List<JsonObject> rows = copies(listOf(addresses, r.p("uid") == null ? "" : r.p("uid")));
			Collections.sort(rows, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Boolean.compare(!Store.str(a, "adefault").equals("Y"), !Store.str(b, "adefault").equals("Y"));
				}
			});
			return Reply.ok("", rows);
		}
	}

	/** a new address; the user's first one becomes the default */
	private Object addAddress(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		String name = r.p("contactname"), phone = r.p("phone"), province = r.p("province"), city = r.p("city"), addr = r.p("address");
		if (name == null || phone == null || province == null || city == null || addr == null) {
			return Reply.fail("信息填写不完整");
		}
		synchronized (LOCK) {
			List<JsonObject> list = listOf(addresses, uid);
			JsonObject a = new JsonObject();
			a.addProperty("pkid", Store.newId());
			a.addProperty("nuser_id", uid);
			a.addProperty("adefault", list.isEmpty() ? "Y" : "N");
			a.addProperty("scontact_name", name);
			a.addProperty("scontact_phone", phone);
			a.addProperty("scontact_telphone", "");
			a.addProperty("scountry", "中国");
			a.addProperty("sprovince", province);
			a.addProperty("scity", city);
			a.addProperty("sdistrict", r.p("district") == null ? "" : r.p("district"));
			a.addProperty("saddress", addr);
			a.addProperty("spostcode", "");
			list.add(a);
			return Reply.ok(Store.str(a, "pkid"), null);
		}
	}

	private Object delAddress(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			List<String> ids = ids(r.p("ids"));
			listOf(addresses, uid).removeIf(a -> ids.contains(Store.str(a, "pkid")));
			return Reply.ok("true", null);
		}
	}

	private Object updateAddress(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			JsonObject a = find(listOf(addresses, uid), r.p("pkid"));
			if (a == null) {
				return Reply.fail("收货地址不存在");
			}
			String name = r.p("sname"), phone = r.p("sphone"), province = r.p("sprovince"), city = r.p("scity"), addr = r.p("saddress");
			if (name == null || phone == null || province == null || city == null || addr == null) {
				return Reply.fail("信息填写不完整");
			}
			a.addProperty("scontact_name", name);
			a.addProperty("scontact_phone", phone);
			a.addProperty("sprovince", province);
			a.addProperty("scity", city);
			a.addProperty("sdistrict", r.p("sdistrict") == null ? "" : r.p("sdistrict"));
			a.addProperty("saddress", addr);
			return Reply.ok("true", null);
		}
	}

	private Object setDefault(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		synchronized (LOCK) {
			List<JsonObject> list = listOf(addresses, uid);
			if (find(list, r.p("addid")) == null) {
				return Reply.fail("收货地址不存在");
			}
			for (JsonObject a : list) {
				a.addProperty("adefault", Store.str(a, "pkid").equals(r.p("addid")) ? "Y" : "N");
			}
			return Reply.ok("true", null);
		}
	}

	// ---------------------------------------------------------------- orders

	/** an unpaid order (Orders: 待付款) of the cart rows shopid, to the address addressid; amounts from the rows; msg = the order's pkid */
	private Object addOrder(Req r) {
		JsonObject user = r.needUser();
		String uid = Store.str(user, "pkid");
		synchronized (LOCK) {
			JsonObject a = find(listOf(addresses, uid), r.p("addressid"));
			if (a == null) {
				return Reply.fail("请选择收货地址");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String id : ids(r.p("shopid"))) {
				JsonObject c = find(listOf(carts, uid), id);
				if (c == null) {
					return Reply.fail("购物车中没有该商品");
				}
				rows.add(c);
			}
			if (rows.isEmpty()) {
				return Reply.fail("请选择商品");
			}
			double goods = 0, bjf = 0, gbf = 0;
			int count = 0;
			JsonArray items = new JsonArray();
			for (JsonObject c : rows) {
				int n = (int) num(Store.str(c, "nnumber"));
				count += n;
				goods += n * num(Store.str(c, "norg_amount"));
				bjf += n * num(Store.str(c, "bjfnprice"));
				if (Store.str(c, "isgbf").equals("Y")) {
					gbf += n * num(Store.str(c, "zsfprice"));
				}
				JsonObject o = new JsonObject();
				o.addProperty("pkid", Store.newId());
				for (String k : new String[] { "sproduct_id", "sproduct_name", "nnumber", "norg_amount", "nsum_amount", "sproduct_pic", "bjfnprice",
						"zsfprice", "isgbf" }) {
					o.addProperty(k, Store.str(c, k));
				}
				items.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("ntotal_number", String.valueOf(count));
			o.addProperty("ntotal_product_price", money(goods + bjf + gbf));
			o.addProperty("propric", money(goods));
			o.addProperty("bjprice", money(bjf));
			o.addProperty("gbpric", money(gbf));
			o.addProperty("rreason", "");
			for (String k : new String[] { "payment", "methods", "invoicetype", "invoicetitle", "invoicecontent", "rmsg" }) {
				o.addProperty(k, r.p(k) == null ? "" : r.p(k));
			}
			o.addProperty("zfbnum", "");
			o.addProperty("addid", Store.str(a, "pkid"));
			o.addProperty("sreceive_user_account", Store.str(user, "suser_name"));
			o.addProperty("sreceive_user_name", Store.str(a, "scontact_name"));
			o.addProperty("sreceive_user_address",
					Store.str(a, "sprovince") + Store.str(a, "scity") + Store.str(a, "sdistrict") + Store.str(a, "saddress"));
			o.addProperty("sreceive_user_postcode", Store.str(a, "spostcode"));
			o.addProperty("sreceive_user_telphone", Store.str(a, "scontact_telphone"));
			o.addProperty("sreceive_user_phone", Store.str(a, "scontact_phone"));
			o.add("orders", items);
			return Reply.ok(Store.str(Orders.add(uid, o), "pkid"), null);
		}
	}

	/** one order by pkid */
	private Object order(Req r) {
		JsonObject o = Orders.get(r.p("pkid"));
		return o == null ? Reply.fail("订单不存在") : Reply.ok("", o);
	}

	// ---------------------------------------------------------------- helpers

	/** a product, or Fail */
	private static JsonObject product(String id) {
		JsonObject p = id == null ? null : products.get(id);
		if (p == null) {
			throw new Reply.Fail("商品不存在");
		}
		return p;
	}

	/** the product lies in the category or one of its sub-categories; no category, "0" or "null" = any */
	private static boolean inClass(JsonObject p, String cls) {
		if (cls == null || cls.equals("0") || cls.equals("null")) {
			return true;
		}
		String c = Store.str(p, "nclass_id");
		if (c.equals(cls)) {
			return true;
		}
		for (JsonObject k : classes) {
			if (Store.str(k, "pkid").equals(c) && Store.str(k, "pid").equals(cls)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> newest(java.util.Collection<JsonObject> c) {
		List<JsonObject> l = new ArrayList<JsonObject>(c);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, "dcreate_date").compareTo(Store.str(a, "dcreate_date"));
			}
		});
		return l;
	}

	/** the user's list in m, made empty on first use */
	private static List<JsonObject> listOf(Map<String, List<JsonObject>> m, String uid) {
		List<JsonObject> l = m.get(uid);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			m.put(uid, l);
		}
		return l;
	}

	private static JsonObject find(List<JsonObject> l, String pkid) {
		for (JsonObject o : l) {
			if (Store.str(o, "pkid").equals(pkid)) {
				return o;
			}
		}
		return null;
	}

	private static List<JsonObject> copies(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			out.add(o.deepCopy());
		}
		return out;
	}

	private static List<String> ids(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String id : s.split(",")) {
				if (id.trim().length() > 0) {
					out.add(id.trim());
				}
			}
		}
		return out;
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
