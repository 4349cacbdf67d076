package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Orders, favourites and product evaluations: the ONE place for this state, shared by the shop
 * (ShopApi) and the "My" tab (MyApi).
 * <ul>
 * <li>ShopApi: addorder.ashx makes an order with {@link #add} (nstatus_id 待付款; lines = keys of
 * model/Orders); orderlist.ashx answers {@link #get}; addfavorites.ashx calls {@link #addFavourite}
 * with {pid, sproduct_name, spicture}; evaluationlist.ashx lists {@link #evaluations} (a product's
 * evaluation count is {@code evaluations(id).size()}).</li>
 * <li>MyApi: orderlisttype, cancelorder, delorder, updateordertype, remindorder, addevaluation(pic),
 * favoriteslist, delfavorites.ashx (accepts Id and id, answers msg "true" as ProductData expects),
 * the returns.</li>
 * </ul>
 * An order's keys are those of model/OrderDetailed, plus "nuser_id" (its owner) and "orders" (its
 * lines, keys of model/Orders). States (nstatus_id): 待付款 → 待发货 (paid) → 待收货 (shipped) →
 * 待评价 (receipt confirmed, not yet assessed) → 已完成 (assessed); 待付款 → 已取消 (cancelled).
 * Seed: data/my.json "orders", "favourites" (user pkid → items) and "evaluations".
 * Callers that change a stored object synchronize on Orders.class.
 */
public class Orders {

	private static final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	/** user pkid → favourites, oldest first */
	private static final Map<String, List<JsonObject>> favourites = new HashMap<String, List<JsonObject>>();
	/** evaluations by pkid (keys of model/ProductEvaluation), oldest first */
	private static final Map<String, JsonObject> evaluations = new LinkedHashMap<String, JsonObject>();

	static {
		JsonObject seed = Store.seed("my");
		if (seed.has("orders")) {
			for (JsonElement e : seed.getAsJsonArray("orders")) {
				JsonObject o = e.getAsJsonObject();
				add(Store.str(o, "nuser_id"), o);
			}
		}
		if (seed.has("favourites")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("favourites").entrySet()) {
				for (JsonElement f : e.getValue().getAsJsonArray()) {
					addFavourite(e.getKey(), f.getAsJsonObject());
				}
			}
		}
		if (seed.has("evaluations")) {
			for (JsonElement e : seed.getAsJsonArray("evaluations")) {
				addEvaluation(e.getAsJsonObject());
			}
		}
	}

	/**
	 * Stores a new order of the user and returns it. Fills what is absent: pkid, sorder_number,
	 * nstatus_id 待付款, dcreate_date, dmodi_date, ntotal_number (the sum of the lines' nnumber).
	 */
	public static synchronized JsonObject add(String userId, JsonObject o) {
		o.addProperty("nuser_id", userId);
		if (!o.has("pkid")) {
			o.addProperty("pkid", Store.newId());
		}
		if (!o.has("sorder_number")) {
			o.addProperty("sorder_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.str(o, "pkid"));
		}
		if (!o.has("nstatus_id")) {
			o.addProperty("nstatus_id", "待付款");
		}
		if (!o.has("dcreate_date")) {
			o.addProperty("dcreate_date", Store.now());
		}
		if (!o.has("dmodi_date")) {
			o.addProperty("dmodi_date", Store.str(o, "dcreate_date"));
		}
		if (!o.has("orders")) {
			o.add("orders", new JsonArray());
		}
		if (!o.has("ntotal_number")) {
			int n = 0;
			for (JsonElement l : o.getAsJsonArray("orders")) {
				n += Integer.parseInt(Store.str(l.getAsJsonObject(), "nnumber"));
			}
			o.addProperty("ntotal_number", String.valueOf(n));
		}
		orders.put(Store.str(o, "pkid"), o);
		return o;
	}

	/** a copy of the order, null if there is none */
	public static synchronized JsonObject get(String pkid) {
		JsonObject o = pkid == null ? null : orders.get(pkid);
		return o == null ? null : o.deepCopy();
	}

	/** the stored order of this user (to change it, holding Orders.class); fails "订单不存在" otherwise */
	public static synchronized JsonObject own(String userId, String pkid) {
		JsonObject o = pkid == null ? null : orders.get(pkid);
		if (o == null || !Store.str(o, "nuser_id").equals(userId)) {
			throw new Reply.Fail("订单不存在");
		}
		return o;
	}

	/** copies of the user's orders, newest first */
	public static synchronized List<JsonObject> of(String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : orders.values()) {
			if (Store.str(o, "nuser_id").equals(userId)) {
				out.add(0, o.deepCopy());
			}
		}
		return out;
	}

	/** sets the state of a stored order and its dmodi_date */
	public static synchronized void setStatus(JsonObject o, String status) {
		o.addProperty("nstatus_id", status);
		o.addProperty("dmodi_date", Store.now());
	}

	public static synchronized void remove(String pkid) {
		orders.remove(pkid);
	}

	/** adds {pid, sproduct_name, spicture} to the user's favourites; false if the product is there already */
	public static synchronized boolean addFavourite(String userId, JsonObject item) {
		List<JsonObject> l = favourites.get(userId);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			favourites.put(userId, l);
		}
		for (JsonObject f : l) {
			if (Store.str(f, "pid").equals(Store.str(item, "pid"))) {
				return false;
			}
		}
		l.add(item);
		return true;
	}

	/** removes the product from the user's favourites; false if it was not there */
	public static synchronized boolean delFavourite(String userId, String pid) {
		List<JsonObject> l = favourites.get(userId);
		if (l != null) {
			for (Iterator<JsonObject> it = l.iterator(); it.hasNext();) {
				if (Store.str(it.next(), "pid").equals(pid)) {
					it.remove();
					return true;
				}
			}
		}
		return false;
	}

	/** copies of the user's favourites, newest first */
	public static synchronized List<JsonObject> favourites(String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> l = favourites.get(userId);
		if (l != null) {
			for (JsonObject f : l) {
				out.add(0, f.deepCopy());
			}
		}
		return out;
	}

	/** stores an evaluation (keys of model/ProductEvaluation); fills pkid, dcreate_date and empty spic1..spic5 */
	public static synchronized JsonObject addEvaluation(JsonObject e) {
		if (!e.has("pkid")) {
			e.addProperty("pkid", Store.newId());
		}
		if (!e.has("dcreate_date")) {
			e.addProperty("dcreate_date", Store.now());
		}
		for (int i = 1; i <= 5; i++) {
			if (!e.has("spic" + i)) {
				e.addProperty("spic" + i, "");
			}
		}
		evaluations.put(Store.str(e, "pkid"), e);
		return e;
	}

	/** the stored evaluation (to change it, holding Orders.class), null if there is none */
	public static synchronized JsonObject evaluation(String pkid) {
		return pkid == null ? null : evaluations.get(pkid);
	}

	/** copies of a product's evaluations, newest first */
	public static synchronized List<JsonObject> evaluations(String productId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject e : evaluations.values()) {
			if (Store.str(e, "nproduct_id").equals(productId)) {
				out.add(0, e.deepCopy());
			}
		}
		return out;
	}
}
