/*
 * Serves the exchange endpoints from two in-memory maps, listings and exchanges, which the static
 * block fills from the exchange seed. The seed loading and the handlers take the lock on listings
 * whenever they read or change either map or the shared seq counter. Each new listing or exchange
 * gets the next seq, and the lists sort by it, newest first, unless oby asks for price order. Each
 * exchange step checks the caller's side and the exchange's cstatus, moves the listings' state
 * along with it, and posts a message-box row to the other side through message. That row always
 * names side 1's product and user as sender and side 2's as receiver, whoever receives it.
 * Refusals come back either as Reply.fail values or as Reply.Fail thrown from helpers such as
 * exchange, otherSide and ownListing.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The exchange market (交换欣赏): listings, their pictures, and exchanges with their states; the
 * message-box rows of each step go to {@link Inbox}.
 * <p>
 * Listing states (key "state"): 待交换 (listed) → 交换中 (an exchange naming it was agreed) → 已交换
 * (that exchange ended); 已删除 (deleted by its owner while listed).
 * <p>
 * Exchange states (key "cstatus"): "0" applied, "1" refused, "2" in exchange, "3" end requested,
 * "4" finished. Side 1 (nowner_id1/nproduct_id1) is the listing's owner, side 2 the applicant;
 * nproduct_id2 "0" is a pay application. The client's codes win: exchangetype and changeend take
 * stype 1 = agree, 2 = refuse; the hall's oby is ""/1 newest, 2 price up, 3 price down.
 * A step that does not fit the exchange's state is refused with a message.
 */
public class ExchangeApi implements Area {

	/** listings by pkid (keys of model/ExchangeInfo, plus "state", "seq" and "pics") */
	static final Map<String, JsonObject> listings = new LinkedHashMap<String, JsonObject>();
	/** exchanges by pkid (keys of model/ExchangeDetailInfo, plus "seq" and "end_by") */
	static final Map<String, JsonObject> exchanges = new LinkedHashMap<String, JsonObject>();
	private static long seq = 0;

	static {
		JsonObject seed = Store.seed("exchange");
		synchronized (listings) {
			if (seed.has("listings")) {
				for (JsonElement e : seed.getAsJsonArray("listings")) {
					JsonObject l = e.getAsJsonObject();
					if (!l.has("state")) {
						l.addProperty("state", "待交换");
					}
					if (!l.has("pics")) {
						l.add("pics", new JsonArray());
					}
					l.addProperty("seq", ++seq);
					listings.put(Store.str(l, "pkid"), l);
				}
			}
			if (seed.has("exchanges")) {
				for (JsonElement e : seed.getAsJsonArray("exchanges")) {
					JsonObject x = e.getAsJsonObject();
					x.addProperty("seq", ++seq);
					exchanges.put(Store.str(x, "pkid"), x);
					String status = Store.str(x, "cstatus");
					if (status.equals("2") || status.equals("3")) {
						setState(Store.str(x, "nproduct_id1"), "交换中");
						setState(Store.str(x, "nproduct_id2"), "交换中");
					}
					if (status.equals("0")) {
						message(Store.str(x, "nowner_id1"), x, "申请交换", "接收者", applyText(x));
					}
				}
			}
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("exproductalllist.ashx", this::hall);
		r.put("exproductalllisting.ashx", this::hallExchanging);
		r.put("exproductlist.ashx", this::userListings);
		r.put("exproductlisting.ashx", this::userExchanging);
		r.put("addexproduct.ashx", this::publish);
		r.put("addexproductonepic.ashx", this::cover);
		r.put("addexproductpic.ashx", this::picture);
		r.put("exproductinfo.ashx", this::info);
		r.put("exproductpicinfo.ashx", this::pictures);
		r.put("delexproduct.ashx", this::delete);
		r.put("addexchange.ashx", this::apply);
		r.put("updateprice.ashx", this::updatePrice);
		r.put("exchangetype.ashx", this::answer);
		r.put("okend.ashx", this::askEnd);
		r.put("changeend.ashx", this::answerEnd);
		r.put("exchangeinfo.ashx", this::exchangeInfo);
	}

	/** the listed (待交换) listings of all users, newest first, as model/ExchangeListInfo rows (the home tab's exchange block uses it) */
	public static List<JsonObject> listed() {
		synchronized (listings) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject l : newestFirst(listings.values())) {
				if (Store.str(l, "state").equals("待交换")) {
					out.add(listRow(l, null));
				}
			}
			return out;
		}
	}

	// ---------------------------------------------------------------- lists

	/** the hall: other users' listed items; oby, price1..price2 on nprice, exname in the name; distance from the viewer */
	private Object hall(Req r) {
		JsonObject viewer = r.user();
		double[] from = viewerPosition(r, viewer);
		String kw = r.p("exname");
		double p1 = num(r.p("price1"), 0), p2 = num(r.p("price2"), Double.MAX_VALUE);
		synchronized (listings) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject l : sorted(listings.values(), r.p("oby"))) {
				if (!Store.str(l, "state").equals("待交换")) {
					continue;
				}
				if (viewer != null && Store.str(l, "suser_id").equals(Store.str(viewer, "pkid"))) {
					continue;
				}
				double price = num(Store.str(l, "nprice"), 0);
				if (price < p1 || price > p2) {
					continue;
				}
				if (kw != null && !Store.str(l, "sproduct_name").contains(kw)) {
					continue;
				}
				rows.add(listRow(l, from));
			}
			return Reply.ok("", r.page(rows, 10));
		}
	}

	/** the hall's exchanges in progress (all users), oby and price1..price2 on side 1's nprice */
	private Object hallExchanging(Req r) {
		JsonObject viewer = r.user();
		double p1 = num(r.p("price1"), 0), p2 = num(r.p("price2"), Double.MAX_VALUE);
		String oby = r.p("oby");
		synchronized (listings) {
			List<JsonObject> xs = new ArrayList<JsonObject>();
			for (JsonObject x : exchanges.values()) {
				if (!inProgress(x)) {
					continue;
				}
				double price = num(Store.str(listings.get(Store.str(x, "nproduct_id1")), "nprice"), 0);
				if (price >= p1 && price <= p2) {
					xs.add(x);
				}
			}
			Collections.sort(xs, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					if ("2".equals(oby) || "3".equals(oby)) {
						int c = Double.compare(num(Store.str(listings.get(Store.str(a, "nproduct_id1")), "nprice"), 0),
								num(Store.str(listings.get(Store.str(b, "nproduct_id1")), "nprice"), 0));
						return "2".equals(oby) ? c : -c;
					}
					return Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong());
				}
			});
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject x : xs) {
				rows.add(listingRow(x, viewer == null ? null : Store.str(viewer, "pkid")));
			}
			return Reply.ok("", r.page(rows, 10));
		}
	}

	/** one user's listed items: the user of pkid (another's profile), else the token's user (mine) */
	private Object userListings(Req r) {
		String uid = listUser(r);
		synchronized (listings) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject l : newestFirst(listings.values())) {
				if (Store.str(l, "suser_id").equals(uid) && Store.str(l, "state").equals("待交换")) {
					rows.add(listRow(l, null));
				}
			}
			return Reply.ok("", r.page(rows, 10));
		}
	}

	/** one user's exchanges in progress (either side); sext1 is that user's role */
	private Object userExchanging(Req r) {
		String uid = listUser(r);
		synchronized (listings) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject x : newestFirst(exchanges.values())) {
				if (inProgress(x) && (Store.str(x, "nowner_id1").equals(uid) || Store.str(x, "nowner_id2").equals(uid))) {
					rows.add(listingRow(x, uid));
				}
			}
			return Reply.ok("", r.page(rows, 10));
		}
	}

	private static String listUser(Req r) {
		String uid = r.p("pkid");
		if (uid == null) {
			uid = Store.str(r.needUser(), "pkid");
		}
		return uid;
	}

	// ---------------------------------------------------------------- listings

	/** publish: msg = the new listing's pkid */
	private Object publish(Req r) {
		JsonObject u = r.needUser();
		String name = r.p("sname"), price = r.p("nprice"), enjoy = r.p("nenjoyprice"), deadline = r.p("dexchange_date");
		if (name == null) {
			return Reply.fail("请输入商品名称");
		}
		if (!isNum(price) || !isNum(enjoy)) {
			return Reply.fail("请输入正确的价格");
		}
		if (deadline == null) {
			return Reply.fail("请输入商品的交换限期");
		}
		JsonObject l = new JsonObject();
		String id = Store.newId();
		l.addProperty("pkid", id);
		l.addProperty("suser_id", Store.str(u, "pkid"));
		l.addProperty("sproduct_name", name);
		l.addProperty("nprice", price);
		l.addProperty("nenjoy_price", enjoy);
		l.addProperty("scolor_id", nz(r.p("yellow")));
		l.addProperty("sstyle", nz(r.p("sstype")));
		l.addProperty("certificate", nz(r.p("certificate")));
		l.addProperty("shape", nz(r.p("shape")));
		l.addProperty("sremark", nz(r.p("sremark")));
		l.addProperty("dexchange_date", deadline);
		l.addProperty("buy_date", dateTime(r.p("buydate")));
		l.addProperty("spicture", "");
		l.addProperty("state", "待交换");
		l.add("pics", new JsonArray());
		synchronized (listings) {
			l.addProperty("seq", ++seq);
			listings.put(id, l);
		}
		return Reply.ok(id, null);
	}

	/** the cover picture of my listing (multipart; token and pkid in the query) */
	private Object cover(Req r) {
		String path = upload(r);
		synchronized (listings) {
			ownListing(r).addProperty("spicture", path);
		}
		return Reply.ok(path, null);
	}

	/** one more gallery picture of my listing */
	private Object picture(Req r) {
		String path = upload(r);
		synchronized (listings) {
			JsonObject pic = new JsonObject();
			pic.addProperty("pkid", Store.newId());
			pic.addProperty("sorg_name", path);
			pic.addProperty("sname", path.substring(path.lastIndexOf('/') + 1));
			ownListing(r).getAsJsonArray("pics").add(pic);
		}
		return Reply.ok(path, null);
	}

	private static String upload(Req r) {
		r.needUser();
		if (r.files.isEmpty()) {
			throw new Reply.Fail("请选择图片");
		}
		String field = r.files.keySet().iterator().next();
		synchronized (listings) {
			ownListing(r);
		}
		return Store.savePicture(r.files.get(field), r.fileNames.get(field));
	}

	private static JsonObject ownListing(Req r) {
		JsonObject l = listings.get(nz(r.p("pkid")));
		if (l == null || Store.str(l, "state").equals("已删除")) {
			throw new Reply.Fail("商品不存在");
		}
		if (!Store.str(l, "suser_id").equals(Store.str(r.needUser(), "pkid"))) {
			throw new Reply.Fail("这不是您的商品");
		}
		return l;
	}

	/** a listing's details, model/ExchangeInfo (no token) */
	private Object info(Req r) {
		synchronized (listings) {
			JsonObject l = listings.get(nz(r.p("pkid")));
			if (l == null || Store.str(l, "state").equals("已删除")) {
				return Reply.fail("商品不存在");
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] { "pkid", "sproduct_name", "buy_date", "nprice", "nenjoy_price", "spicture", "sremark",
					"suser_id", "scolor_id", "sstyle", "certificate", "dexchange_date", "shape" }) {
				o.addProperty(k, Store.str(l, k));
			}
			JsonObject owner = Store.users.get(Store.str(l, "suser_id"));
			o.addProperty("sex", Store.str(owner, "sex"));
			o.addProperty("snick_name", Store.str(owner, "snick_name"));
			return Reply.ok("", o);
		}
	}

	/** a listing's gallery, model/ExchangeInfoPic rows (no token) */
	private Object pictures(Req r) {
		synchronized (listings) {
			JsonObject l = listings.get(nz(r.p("pkid")));
			if (l == null || Store.str(l, "state").equals("已删除")) {
				return Reply.fail("商品不存在");
			}
			return Reply.ok("", l.getAsJsonArray("pics").deepCopy());
		}
	}

	/** deletes my listed items ids=a,b,c; all or none */
	private Object delete(Req r) {
		String uid = Store.str(r.needUser(), "pkid");
		String ids = r.p("ids");
		if (ids == null) {
			return Reply.fail("请至少选择一项进行删除！");
		}
		synchronized (listings) {
			List<JsonObject> del = new ArrayList<JsonObject>();
			for (String id : ids.split(",")) {
				JsonObject l = listings.get(id.trim());
				if (l == null || Store.str(l, "state").equals("已删除")) {
					return Reply.fail("商品不存在");
				}
				if (!Store.str(l, "suser_id").equals(uid)) {
					return Reply.fail("这不是您的商品");
				}
				if (!Store.str(l, "state").equals("待交换")) {
					return Reply.fail("【" + Store.str(l, "sproduct_name") + "】" + Store.str(l, "state") + "，不能删除");
				}
				del.add(l);
			}
			for (JsonObject l : del) {
				l.addProperty("state", "已删除");
			}
			return Reply.ok("", null);
		}
	}

	// ---------------------------------------------------------------- exchanges

	/** apply: the token's user (side 2) offers proid2 (or "0": pay) for listing proid1 of uid1 (side 1) */
	private Object apply(Req r) {
		JsonObject u = r.needUser();
		String uid = Store.str(u, "pkid");
		String pid1 = nz(r.p("proid1")), pid2 = r.p("proid2") == null ? "0" : r.p("proid2");
		synchronized (listings) {
			JsonObject l1 = listings.get(pid1);
			if (l1 == null || !Store.str(l1, "state").equals("待交换")) {
				return Reply.fail("该商品已不在待交换状态");
			}
			String owner = Store.str(l1, "suser_id");
			if (owner.equals(uid)) {
				return Reply.fail("不能与自己的产品做交换");
			}
			if (!pid2.equals("0")) {
				JsonObject l2 = listings.get(pid2);
				if (l2 == null || !Store.str(l2, "suser_id").equals(uid) || !Store.str(l2, "state").equals("待交换")) {
					return Reply.fail("请选择您待交换的商品");
				}
			}
			for (JsonObject x : exchanges.values()) {
				if (Store.str(x, "cstatus").equals("0") && Store.str(x, "nproduct_id1").equals(pid1)
						&& Store.str(x, "nowner_id2").equals(uid) && Store.str(x, "nproduct_id2").equals(pid2)) {
					return Reply.fail("您已申请过该交换，请等待对方确认");
				}
			}
			JsonObject x = new JsonObject();
			String id = Store.newId();
			x.addProperty("pkid", id);
			x.addProperty("nowner_id1", owner);
			x.addProperty("nowner_id2", uid);
			x.addProperty("nproduct_id1", pid1);
			x.addProperty("nproduct_id2", pid2);
			x.addProperty("dexchange_date", Store.now());
			x.addProperty("dover_due", "");
			x.addProperty("cstatus", "0");
			x.addProperty("remark1", "");
			x.addProperty("remark2", nz(r.p("remark")));
			for (int i = 1; i <= 5; i++) {
				x.addProperty("sext" + i, "");
			}
			// a pay application's fee: the amount sent, else the listing's fee; an item swap costs nothing
			String price = pid2.equals("0") ? (isNum(r.p("price")) ? r.p("price") : Store.str(l1, "nenjoy_price")) : "0";
			x.addProperty("nexchange_price", price);
			x.addProperty("seq", ++seq);
			exchanges.put(id, x);
			message(owner, x, "申请交换", "接收者", applyText(x));
			return Reply.ok(id, null);
		}
	}

	/** the owner changes a pay application's fee */
	private Object updatePrice(Req r) {
		JsonObject u = r.needUser();
		synchronized (listings) {
			JsonObject x = exchange(r.p("id"));
			if (!Store.str(x, "nowner_id1").equals(Store.str(u, "pkid"))) {
				return Reply.fail("只有发布方可以修改欣赏费用");
			}
			if (!Store.str(x, "cstatus").equals("0")) {
				return Reply.fail("该交换已处理，不能修改欣赏费用");
			}
			if (!Store.str(x, "nproduct_id2").equals("0")) {
				return Reply.fail("以物交换不需要欣赏费用");
			}
			if (!isNum(r.p("price"))) {
				return Reply.fail("请输入正确的价钱");
			}
			x.addProperty("nexchange_price", r.p("price"));
			return Reply.ok("", null);
		}
	}

	/** the owner accepts (stype 1) or refuses (stype 2) an application, with a remark */
	private Object answer(Req r) {
		JsonObject u = r.needUser();
		String stype = nz(r.p("stype"));
		synchronized (listings) {
			JsonObject x = exchange(r.p("id"));
			if (!Store.str(x, "nowner_id1").equals(Store.str(u, "pkid"))) {
				return Reply.fail("只有发布方可以处理交换申请");
			}
			if (!Store.str(x, "cstatus").equals("0")) {
				return Reply.fail("该交换申请已处理");
			}
			if (!stype.equals("1") && !stype.equals("2")) {
				return Reply.fail("参数错误");
			}
			String remark = nz(r.p("remark"));
			String who = "用户【" + Store.str(u, "snick_name") + "】";
			if (stype.equals("1")) {
				String p1 = Store.str(x, "nproduct_id1"), p2 = Store.str(x, "nproduct_id2");
				if (!state(p1).equals("待交换") || (!p2.equals("0") && !state(p2).equals("待交换"))) {
					return Reply.fail("商品已不在待交换状态，不能交换");
				}
				if (isNum(r.p("price")) && p2.equals("0")) {
					x.addProperty("nexchange_price", r.p("price"));
				}
				setState(p1, "交换中");
				setState(p2, "交换中");
				x.addProperty("cstatus", "2");
				x.addProperty("dexchange_date", Store.now());
				x.addProperty("remark1", remark);
				message(Store.str(x, "nowner_id2"), x, "确认交换", "发送者",
						who + "同意了您对【" + name(p1) + "】的交换申请" + (remark.length() > 0 ? "，备注：" + remark : ""));
			} else {
				x.addProperty("cstatus", "1");
				x.addProperty("remark1", remark);
				message(Store.str(x, "nowner_id2"), x, "确认交换", "发送者", who + "拒绝了您对【" + name(Store.str(x, "nproduct_id1"))
						+ "】的交换申请" + (remark.length() > 0 ? "，原因：" + remark : ""));
			}
			return Reply.ok("", null);
		}
	}

	/** either side asks to end an exchange in progress; the other side gets 申请结束 */
	private Object askEnd(Req r) {
		JsonObject u = r.needUser();
		String uid = Store.str(u, "pkid");
		synchronized (listings) {
			JsonObject x = exchange(r.p("jiaohuanid"));
			String other = otherSide(x, uid);
			if (!Store.str(x, "cstatus").equals("2")) {
				return Reply.fail(Store.str(x, "cstatus").equals("3") ? "已申请交换结束，请等待对方确认" : "该交换不在交换中");
			}
			x.addProperty("cstatus", "3");
			x.addProperty("end_by", uid);
			message(other, x, "申请结束", "接收者", "用户【" + Store.str(u, "snick_name") + "】申请结束交换欣赏" + items(x));
			return Reply.ok("", null);
		}
	}

	/** the other side accepts (stype 1: finished) or refuses (stype 2: back in exchange) the end */
	private Object answerEnd(Req r) {
		JsonObject u = r.needUser();
		String uid = Store.str(u, "pkid");
		String stype = nz(r.p("stype"));
		synchronized (listings) {
			JsonObject x = exchange(r.p("jiaohuanid"));
			otherSide(x, uid);
			if (!Store.str(x, "cstatus").equals("3")) {
				return Reply.fail("对方没有申请结束该交换");
			}
			if (Store.str(x, "end_by").equals(uid)) {
				return Reply.fail("请等待对方确认结束");
			}
			if (!stype.equals("1") && !stype.equals("2")) {
				return Reply.fail("参数错误");
			}
			String who = "用户【" + Store.str(u, "snick_name") + "】";
			if (stype.equals("1")) {
				x.addProperty("cstatus", "4");
				x.addProperty("dover_due", Store.now());
				setState(Store.str(x, "nproduct_id1"), "已交换");
				setState(Store.str(x, "nproduct_id2"), "已交换");
				message(Store.str(x, "end_by"), x, "确认结束", "发送者", who + "同意结束交换欣赏" + items(x));
			} else {
				x.addProperty("cstatus", "2");
				message(Store.str(x, "end_by"), x, "确认结束", "发送者", who + "拒绝结束交换欣赏" + items(x));
			}
			x.remove("end_by");
			return Reply.ok("", null);
		}
	}

	/** an exchange's details, model/ExchangeDetailInfo (no token) */
	private Object exchangeInfo(Req r) {
		synchronized (listings) {
			JsonObject x = exchange(r.p("pkid"));
			JsonObject o = new JsonObject();
			for (String k : new String[] { "pkid", "nowner_id1", "nowner_id2", "nproduct_id1", "nproduct_id2", "dexchange_date",
					"dover_due", "cstatus", "remark1", "remark2", "sext1", "sext2", "sext3", "sext4", "sext5", "nexchange_price" }) {
				o.addProperty(k, Store.str(x, k));
			}
			for (int i = 1; i <= 2; i++) {
				JsonObject owner = Store.users.get(Store.str(x, "nowner_id" + i));
				o.addProperty("snick_name" + i, Store.str(owner, "snick_name"));
				o.addProperty("sex" + i, Store.str(owner, "sex"));
			}
			return Reply.ok("", o);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject exchange(String id) {
		JsonObject x = id == null ? null : exchanges.get(id);
		if (x == null) {
			throw new Reply.Fail("交换不存在");
		}
		return x;
	}

	/** the other side's user id; refuses a user who is neither side */
	private static String otherSide(JsonObject x, String uid) {
		if (Store.str(x, "nowner_id1").equals(uid)) {
			return Store.str(x, "nowner_id2");
		}
		if (Store.str(x, "nowner_id2").equals(uid)) {
			return Store.str(x, "nowner_id1");
		}
		throw new Reply.Fail("这不是您的交换");
	}

	private static boolean inProgress(JsonObject x) {
		String s = Store.str(x, "cstatus");
		return s.equals("2") || s.equals("3");
	}

	private static String state(String pid) {
		return Store.str(listings.get(pid), "state");
	}

	private static void setState(String pid, String state) {
		JsonObject l = listings.get(pid);
		if (l != null) {
			l.addProperty("state", state);
		}
	}

	private static String name(String pid) {
		return Store.str(listings.get(pid), "sproduct_name");
	}

	private static String items(JsonObject x) {
		String p2 = Store.str(x, "nproduct_id2");
		return "（" + name(Store.str(x, "nproduct_id1")) + (p2.equals("0") ? "，缴费欣赏" : " ⇄ " + name(p2)) + "）";
	}

	private static String applyText(JsonObject x) {
		JsonObject a = Store.users.get(Store.str(x, "nowner_id2"));
		String p2 = Store.str(x, "nproduct_id2");
		return "用户【" + Store.str(a, "snick_name") + "】" + (p2.equals("0") ? "申请缴费欣赏您的【" + name(Store.str(x, "nproduct_id1")) + "】"
				: "申请用【" + name(p2) + "】交换您的【" + name(Store.str(x, "nproduct_id1")) + "】");
	}

	/** a message-box row about exchange x for the receiver; sendpid/senduid are side 1, nreceivepid/nreceiveuid side 2 */
	private static void message(String receiver, JsonObject x, String ctype, String isstype, String text) {
		String from = Store.str(x, "nowner_id1").equals(receiver) ? Store.str(x, "nowner_id2") : Store.str(x, "nowner_id1");
		JsonObject sender = Store.users.get(from);
		JsonObject m = new JsonObject();
		m.addProperty("ctype", ctype);
		m.addProperty("cmessage_code", ctype);
		m.addProperty("cmessage_name", text);
		m.addProperty("isstype", isstype);
		m.addProperty("jiaohuan_id", Store.str(x, "pkid"));
		m.addProperty("snick_name", Store.str(sender, "snick_name"));
		m.addProperty("shead_img", Store.str(sender, "shead_img"));
		m.addProperty("sendpid", Store.str(x, "nproduct_id1"));
		m.addProperty("senduid", Store.str(x, "nowner_id1"));
		m.addProperty("nreceivepid", Store.str(x, "nproduct_id2"));
		m.addProperty("nreceiveuid", Store.str(x, "nowner_id2"));
		Inbox.add(receiver, m);
	}

	/** a listing as model/ExchangeListInfo; distance in metres from the viewer's position ("" if unknown) */
	private static JsonObject listRow(JsonObject l, double[] from) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "pkid", "sproduct_name", "nprice", "nenjoy_price", "spicture", "sremark", "suser_id",
				"dexchange_date" }) {
			o.addProperty(k, Store.str(l, k));
		}
		JsonObject owner = Store.users.get(Store.str(l, "suser_id"));
		o.addProperty("suser_name", Store.str(owner, "suser_name"));
		o.addProperty("snick_name", Store.str(owner, "snick_name"));
		o.addProperty("sex", Store.str(owner, "sex"));
		String distance = "";
		double lat = num(Store.str(owner, "slat"), Double.NaN), lng = num(Store.str(owner, "slng"), Double.NaN);
		if (from != null && !Double.isNaN(lat) && !Double.isNaN(lng)) {
			distance = String.valueOf(Math.round(metres(from[0], from[1], lat, lng)));
		}
		o.addProperty("distance", distance);
		return o;
	}

	/** an exchange as model/ExchangeListingInfo (both picture keys), sext1 = the viewer's role */
	private static JsonObject listingRow(JsonObject x, String viewer) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "pkid", "nowner_id1", "nowner_id2", "nproduct_id1", "nproduct_id2", "dexchange_date" }) {
			o.addProperty(k, Store.str(x, k));
		}
		String p2 = Store.str(x, "nproduct_id2");
		o.addProperty("sproduct_name1", name(Store.str(x, "nproduct_id1")));
		o.addProperty("sproduct_name2", p2.equals("0") ? "缴费欣赏" : name(p2));
		o.addProperty("spicture1", Store.str(listings.get(Store.str(x, "nproduct_id1")), "spicture"));
		String pic2 = p2.equals("0") ? "" : Store.str(listings.get(p2), "spicture");
		o.addProperty("spictur2", pic2);
		o.addProperty("spicture2", pic2);
		o.addProperty("sext1", viewer == null ? "" : viewer.equals(Store.str(x, "nowner_id1")) ? "发送者"
				: viewer.equals(Store.str(x, "nowner_id2")) ? "接收者" : "");
		o.addProperty("sext2", Store.str(x, "cstatus"));
		return o;
	}

	/** the viewer's position: the token user's, else the lat/lng parameters; null if unknown (0,0 counts as unknown) */
	private static double[] viewerPosition(Req r, JsonObject viewer) {
		double lat = viewer != null ? num(Store.str(viewer, "slat"), 0) : num(r.p("lat"), 0);
		double lng = viewer != null ? num(Store.str(viewer, "slng"), 0) : num(r.p("lng"), 0);
		return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static List<JsonObject> newestFirst(java.util.Collection<JsonObject> c) {
		return sorted(c, null);
	}

	/** oby: ""/1 newest first, 2 price (nprice) up, 3 price down */
	private static List<JsonObject> sorted(java.util.Collection<JsonObject> c, final String oby) {
		List<JsonObject> l = new ArrayList<JsonObject>(c);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				if ("2".equals(oby) || "3".equals(oby)) {
					int d = Double.compare(num(Store.str(a, "nprice"), 0), num(Store.str(b, "nprice"), 0));
					if (d != 0) {
						return "2".equals(oby) ? d : -d;
					}
				}
				return Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong());
			}
		});
		return l;
	}

	/** a date of the date popup ("Y-M-D") as the app reads it, "yyyy/MM/dd HH:mm:ss"; "" if none */
	private static String dateTime(String s) {
		if (s == null) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(in.parse(s.trim()));
		} catch (Exception e) {
			return s;
		}
	}

	private static boolean isNum(String s) {
		return !Double.isNaN(num(s, Double.NaN));
	}

	private static double num(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
