/*
 * Registers the My-tab endpoints as lambdas in routes. Every one of them first calls q.needUser(),
 * then works on one of two stores: orders, favourites and evaluations through Orders, or the
 * return records in the static returns map, which is filled once from the "my" seed. Endpoints
 * that change an order lock Orders.class and check its status with state(), which throws
 * Reply.Fail when the status does not match. Return endpoints lock returns, and returned() relies
 * on that lock being held. Because addreturn runs its returned() check and its put under that one
 * lock, it never adds a second return for the same order and product.
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The "My" tab: profile and head picture, favourites, orders by state with their actions,
 * assessments and returns. Orders, favourites and evaluations live in
 * {@link Orders} (shared with the shop); returns are kept here.
 * A return's keys are those of model/MyOrderReturnsDetailInfo (orderid = the order number shown),
 * plus pkid, nuser_id, norder_id (the order's pkid) and sproduct_id.
 */
public class MyApi implements Area {

	/** returns by pkid, oldest first */
	static final Map<String, JsonObject> returns = new LinkedHashMap<String, JsonObject>();

	/** the cancel reasons of the five check boxes (stype 1-5) */
	private static final String[] REASONS = { "", "我不想买了", "信息填写错误，重新拍", "卖家缺货", "同城见面交易", "其他原因" };

	static {
		JsonObject seed = Store.seed("my");
		if (seed.has("returns")) {
			for (JsonElement e : seed.getAsJsonArray("returns")) {
				returns.put(Store.str(e.getAsJsonObject(), "pkid"), e.getAsJsonObject());
			}
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("updateuserpic.ashx", q -> {
			JsonObject u = q.needUser();
			if (q.files.isEmpty()) {
				return Reply.fail("没有图片");
			}
			String field = q.files.keySet().iterator().next();
			String path = Store.savePicture(q.files.get(field), q.fileNames.get(field));
			synchronized (Store.users) {
				u.addProperty("shead_img", path);
			}
			return Reply.ok(path, null);
		});
		r.put("updateuser.ashx", q -> {
			JsonObject u = q.needUser();
			synchronized (Store.users) {
				set(u, "snick_name", q.p("nickname"));
				set(u, "sreal_name", q.p("realname"));
				set(u, "sbrithday", q.p("brithday"));
				set(u, "sex", q.p("sex"));
				set(u, "slive_country", q.p("country"));
				set(u, "slive_province", q.p("province"));
				set(u, "slive_city", q.p("city"));
			}
			return Reply.ok("修改成功", null);
		});

		// ---- favourites
		r.put("favoriteslist.ashx", q -> Reply.ok("", q.page(Orders.favourites(q.needUser().get("pkid").getAsString()), 0)));
		r.put("delfavorites.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			return Orders.delFavourite(uid, q.p("id", "Id", "ID")) ? Reply.ok("true", null) : Reply.fail("收藏不存在");
		});

		// ---- orders
		r.put("orderlisttype.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			int stype = q.i("stype", 0);
			String[] states = { null, "待付款", "待发货", "待收货", "待评价" };
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : Orders.of(uid)) {
				if (stype <= 0 || stype >= states.length || states[stype].equals(Store.str(o, "nstatus_id"))) {
					out.add(o);
				}
			}
			return Reply.ok("", out);
		});
		r.put("cancelorder.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			int stype = q.i("stype", 0);
			synchronized (Orders.class) {
				JsonObject o = state(Orders.own(uid, q.p("oid", "id")), "待付款", "只有待付款的订单可以取消");
				o.addProperty("rreason", stype > 0 && stype < REASONS.length ? REASONS[stype] : "");
				Orders.setStatus(o, "已取消");
			}
			return Reply.ok("取消成功", null);
		});
		r.put("delorder.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			synchronized (Orders.class) {
				JsonObject o = Orders.own(uid, q.p("id", "Id"));
				String s = Store.str(o, "nstatus_id");
				if (!s.equals("已取消") && !s.equals("已完成") && !s.equals("待评价")) {
					return Reply.fail("该订单不能删除");
				}
				Orders.remove(Store.str(o, "pkid"));
			}
			return Reply.ok("删除成功", null);
		});
		r.put("remindorder.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			synchronized (Orders.class) {
				JsonObject o = state(Orders.own(uid, q.p("id", "Id")), "待发货", "只有待发货的订单可以提醒发货");
				o.addProperty("nremind", String.valueOf(Integer.parseInt("0" + Store.str(o, "nremind")) + 1));
			}
			return Reply.ok("已提醒卖家发货", null);
		});
		r.put("updateordertype.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			if (!"已完成".equals(q.p("stype"))) {
				return Reply.fail("状态错误");
			}
			synchronized (Orders.class) {
				// a received order waits for its assessment
				Orders.setStatus(state(Orders.own(uid, q.p("id", "Id")), "待收货", "只有待收货的订单可以确认收货"), "待评价");
			}
			return Reply.ok("确认收货成功", null);
		});

		// ---- assessments
		r.put("addevaluation.ashx", q -> {
			JsonObject u = q.needUser();
			String uid = u.get("pkid").getAsString();
			String[] proids = split(q.p("proid"));
			String[] contents = split(q.p("content"));
			String[] evas = split(q.p("eva"));
			if (proids.length == 0 || contents.length != proids.length || evas.length != proids.length) {
				return Reply.fail("评价信息不完整");
			}
			boolean anonymous = "Y".equals(q.p("cis"));
			StringBuilder ids = new StringBuilder();
			synchronized (Orders.class) {
				JsonObject o = state(Orders.own(uid, q.p("orderid")), "待评价", "该订单不能评价");
				for (String pid : proids) {
					if (line(o, pid) == null) {
						return Reply.fail("订单中没有该商品");
					}
				}
				for (int i = 0; i < proids.length; i++) {
					JsonObject e = new JsonObject();
					e.addProperty("nproduct_id", proids[i]);
					e.addProperty("nuser_id", uid);
					e.addProperty("suser_name", anonymous ? "" : Store.str(u, "suser_name"));
					e.addProperty("snick_name", anonymous ? "匿名用户" : Store.str(u, "snick_name"));
					e.addProperty("shead_img", anonymous ? "" : Store.str(u, "shead_img"));
					e.addProperty("cis_anonymous", anonymous ? "Y" : "N");
					e.addProperty("cevaluation", evas[i]);
					e.addProperty("scontent", contents[i]);
					e.addProperty("packages", q.p("package"));
					e.addProperty("speed", q.p("speed"));
					e.addProperty("pservice", q.p("pservice"));
					e.addProperty("screate_person", uid);
					e.addProperty("norder_id", Store.str(o, "pkid"));
					ids.append(i > 0 ? "|" : "").append(Store.str(Orders.addEvaluation(e), "pkid"));
				}
				Orders.setStatus(o, "已完成");
			}
			return Reply.ok(ids.toString(), null);
		});
		r.put("addevaluationpic.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			int n = q.i("norder", 0);
			synchronized (Orders.class) {
				JsonObject e = Orders.evaluation(q.p("pkid"));
				if (e == null || !Store.str(e, "nuser_id").equals(uid) || n < 1 || n > 5 || q.files.isEmpty()) {
					return Reply.fail("上传失败");
				}
				String field = q.files.keySet().iterator().next();
				String path = Store.savePicture(q.files.get(field), q.fileNames.get(field));
				e.addProperty("spic" + n, path);
				return Reply.ok(path, null);
			}
		});

		// ---- returns
		r.put("okreturnpro.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			String key = q.p("selval");
			List<JsonObject> out = new ArrayList<JsonObject>();
			synchronized (returns) {
				for (JsonObject o : Orders.of(uid)) {
					String s = Store.str(o, "nstatus_id");
					if (!s.equals("待收货") && !s.equals("待评价") && !s.equals("已完成")) {
						continue;
					}
					for (JsonElement le : o.getAsJsonArray("orders")) {
						JsonObject l = le.getAsJsonObject();
						if (returned(Store.str(o, "pkid"), Store.str(l, "sproduct_id")) || (key != null
								&& !Store.str(o, "sorder_number").contains(key) && !Store.str(l, "sproduct_name").contains(key))) {
							continue;
						}
						JsonObject row = new JsonObject();
						row.addProperty("pkid", Store.str(o, "pkid"));
						row.addProperty("sorder_number", Store.str(o, "sorder_number"));
						row.addProperty("dcreate_date", Store.str(o, "dcreate_date"));
						row.addProperty("nstatus_id", s);
						for (String k : new String[] { "sproduct_id", "sproduct_pic", "sproduct_name", "nnumber", "nsum_amount" }) {
							row.addProperty(k, Store.str(l, k));
						}
						out.add(row);
					}
				}
			}
			return Reply.ok("", q.page(out, 0));
		});
		r.put("addreturn.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			JsonObject o = Orders.get(q.p("orderid"));
			if (o == null || !Store.str(o, "nuser_id").equals(uid)) {
				return Reply.fail("订单不存在");
			}
			JsonObject l = line(o, q.p("proid"));
			String s = Store.str(o, "nstatus_id");
			if (l == null || (!s.equals("待收货") && !s.equals("待评价") && !s.equals("已完成"))) {
				return Reply.fail("该商品不能退货");
			}
			double price;
			try {
				price = Double.parseDouble(q.p("sprice"));
			} catch (Exception e) {
				return Reply.fail("退款金额不正确");
			}
			if (price <= 0 || price > Double.parseDouble(Store.str(l, "nsum_amount"))) {
				return Reply.fail("退款金额不能超过商品金额");
			}
			synchronized (returns) {
				if (returned(Store.str(o, "pkid"), Store.str(l, "sproduct_id"))) {
					return Reply.fail("该商品已申请退货");
				}
				JsonObject x = new JsonObject();
				x.addProperty("pkid", Store.newId());
				x.addProperty("nuser_id", uid);
				x.addProperty("norder_id", Store.str(o, "pkid"));
				x.addProperty("orderid", Store.str(o, "sorder_number"));
				x.addProperty("dcreate_date", Store.str(o, "dcreate_date"));
				x.addProperty("dapply_date", Store.now());
				x.addProperty("cstatus", "待审核");
				for (String k : new String[] { "sproduct_id", "sproduct_pic", "sproduct_name", "nnumber" }) {
					x.addProperty(k, Store.str(l, k));
				}
				x.addProperty("stype", q.p("rtype") == null ? "退货" : q.p("rtype"));
				x.addProperty("sreason", q.p("sreason") == null ? "" : q.p("sreason"));
				x.addProperty("sprice", q.p("sprice"));
				x.addProperty("remark", q.p("remark") == null ? "" : q.p("remark"));
				x.addProperty("pic1", "");
				x.addProperty("pic2", "");
				x.addProperty("pic3", "");
				returns.put(Store.str(x, "pkid"), x);
				return Reply.ok(Store.str(x, "pkid"), null);
			}
		});
		r.put("addreturnpic.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			int n = q.i("norder", 0);
			synchronized (returns) {
				JsonObject x = returns.get(q.p("pkid"));
				if (x == null || !Store.str(x, "nuser_id").equals(uid) || n < 1 || n > 3 || q.files.isEmpty()) {
					return Reply.fail("上传失败");
				}
				String field = q.files.keySet().iterator().next();
				String path = Store.savePicture(q.files.get(field), q.fileNames.get(field));
				x.addProperty("pic" + n, path);
				return Reply.ok(path, null);
			}
		});
		r.put("returnlist.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			String key = q.p("selval");
			List<JsonObject> out = new ArrayList<JsonObject>();
			synchronized (returns) {
				for (JsonObject x : returns.values()) {
					if (Store.str(x, "nuser_id").equals(uid) && (key == null
							|| Store.str(x, "orderid").contains(key) || Store.str(x, "sproduct_name").contains(key))) {
						out.add(0, x.deepCopy());
					}
				}
			}
			return Reply.ok("", q.page(out, 0));
		});
		r.put("returninfo.ashx", q -> {
			String uid = q.needUser().get("pkid").getAsString();
			synchronized (returns) {
				JsonObject x = returns.get(q.p("pkid"));
				if (x == null || !Store.str(x, "nuser_id").equals(uid)) {
					return Reply.fail("退货记录不存在");
				}
				return Reply.ok("", x.deepCopy());
			}
		});
	}

	/** sets a member when the value was sent */
	private static void set(JsonObject o, String key, String value) {
		if (value != null) {
			o.addProperty(key, value);
		}
	}

	/** the order when it is in this state, else fails with the message */
	private static JsonObject state(JsonObject o, String status, String msg) {
		if (!Store.str(o, "nstatus_id").equals(status)) {
			throw new Reply.Fail(msg);
		}
		return o;
	}

	/** the order's line of this product, null if there is none */
	private static JsonObject line(JsonObject o, String productId) {
		for (JsonElement l : o.getAsJsonArray("orders")) {
			if (Store.str(l.getAsJsonObject(), "sproduct_id").equals(productId)) {
				return l.getAsJsonObject();
			}
		}
		return null;
	}

	/** whether a return was applied for this order's product (holding returns) */
	private static boolean returned(String orderId, String productId) {
		for (JsonObject x : returns.values()) {
			if (Store.str(x, "norder_id").equals(orderId) && Store.str(x, "sproduct_id").equals(productId)) {
				return true;
			}
		}
		return false;
	}

	private static String[] split(String s) {
		return s == null ? new String[0] : s.split("\\|", -1);
	}
}
