package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The "My" tab, second part: bail (deposit) records, recharges, withdrawals,
 * promotion (referred users, rebates), settings texts (about.ashx) and feedback, the message box
 * (rows in {@link Inbox}) and the talks between users.
 * Bail records have the keys of model/MonthcashInfo; stype 充值 (a recharge, isok "N" until paid),
 * 返利 (a rebate) or 消费 (a consumption); cis_add "Y" adds to the balance, "N" takes from it. The
 * balance is the user's sext_float1 in {@link Store#users}.
 * Withdrawals have the keys of model/PresentRecordListItem; stype 待处理 until an administrator handles them.
 * A talk message: pkid, nsend_user_id, nreceive_user_id, scontent, dcreate_date, isread. Each talk keeps
 * one 会话 row in each side's message box, with the other side's id in nreceiveuid and senduid.
 * Seed (data/mymore.json): about rows; bail records, withdrawals and talks dated "days_ago" days back; message-box rows.
 */
public class MyMoreApi implements Area {

	static final List<JsonObject> cash = new ArrayList<JsonObject>();
	static final List<JsonObject> withdrawals = new ArrayList<JsonObject>();
	static final List<JsonObject> feedback = new ArrayList<JsonObject>();
	static final List<JsonObject> talks = new ArrayList<JsonObject>();
	/** "owner/peer" → that talk's row in the owner's message box (the object Inbox keeps) */
	static final Map<String, JsonObject> talkRows = new HashMap<String, JsonObject>();
	static final JsonArray about;

	static {
		JsonObject seed = Store.seed("mymore");
		about = seed.has("about") ? seed.getAsJsonArray("about") : new JsonArray();
		for (String k : new String[] { "cash", "withdrawals" }) {
			if (seed.has(k)) {
				for (JsonElement e : seed.getAsJsonArray(k)) {
					JsonObject o = e.getAsJsonObject();
					o.addProperty("pkid", Store.newId());
					o.addProperty("dtime", daysAgo(o.remove("days_ago").getAsInt()));
					(k.equals("cash") ? cash : withdrawals).add(o);
				}
			}
		}
		if (seed.has("talks")) {
			for (JsonElement e : seed.getAsJsonArray("talks")) {
				JsonObject o = e.getAsJsonObject();
				talk(Store.users.get(Store.str(o, "from")), Store.users.get(Store.str(o, "to")), Store.str(o, "scontent"),
						daysAgo(o.get("days_ago").getAsInt()));
			}
		}
		if (seed.has("inbox")) {
			for (JsonElement e : seed.getAsJsonArray("inbox")) {
				Inbox.add(Store.str(e.getAsJsonObject(), "receiver"), e.getAsJsonObject().getAsJsonObject("row"));
			}
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("addfeedback.ashx", q -> {
			JsonObject u = q.needUser();
			if (q.p("content") == null) {
				return Reply.fail("内容不能为空");
			}
			JsonObject f = new JsonObject();
			f.addProperty("pkid", Store.newId());
			f.addProperty("nuser_id", Store.str(u, "pkid"));
			f.addProperty("content", q.p("content"));
			f.addProperty("dtime", Store.now());
			synchronized (MyMoreApi.class) {
				feedback.add(f);
			}
			return Reply.ok("提交成功", null);
		});
		// the users who registered with me as their referee
		r.put("cashuser.ashx", q -> {
			JsonObject u = q.needUser();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			synchronized (Store.users) {
				for (JsonObject o : Store.users.values()) {
					if (Store.str(o, "ntj_user_id").equals(Store.str(u, "pkid"))
							|| Store.str(o, "stjphone").length() > 0 && Store.str(o, "stjphone").equals(Store.str(u, "sphone"))) {
						JsonObject row = new JsonObject();
						row.addProperty("pkid", Store.str(o, "pkid"));
						row.addProperty("suser_name", Store.str(o, "suser_name"));
						row.addProperty("dreg_date", Store.str(o, "dreg_date"));
						rows.add(0, row);
					}
				}
			}
			return Reply.ok("", q.page(rows, 0));
		});
		r.put("cashuserlist.ashx", q -> Reply.ok("", q.page(records(q.needUser(), "返利", null), 0)));
		r.put("takecash.ashx", q -> {
			JsonObject u = q.needUser();
			double money = money(q.p("money"));
			if (money <= 0) {
				return Reply.fail("请输入正确的提现金额");
			}
			synchronized (Store.users) {
				if (money > money(Store.str(u, "sext_float1"))) {
					return Reply.fail("提现金额不能大于保证金余额");
				}
			}
			JsonObject w = new JsonObject();
			String id = Store.newId();
			w.addProperty("pkid", id);
			w.addProperty("nuser_id", Store.str(u, "pkid"));
			w.addProperty("ncash", String.format("%.2f", money));
			w.addProperty("stype", "待处理");
			w.addProperty("dtime", Store.now());
			w.addProperty("sremark", q.p("remark") == null ? "" : q.p("remark"));
			w.addProperty("adminremark", "");
			w.addProperty("checkperson", "");
			w.addProperty("checktime", "");
			w.addProperty("orderno", "TX" + id);
			synchronized (MyMoreApi.class) {
				withdrawals.add(w);
			}
			return Reply.ok("申请成功", null);
		});
		// type 0 all, 1 untreated (待处理), 2 processed
		r.put("takecashlist.ashx", q -> {
			String me = Store.str(q.needUser(), "pkid");
			int type = q.i("type", 0);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			synchronized (MyMoreApi.class) {
				for (JsonObject w : withdrawals) {
					boolean untreated = Store.str(w, "stype").equals("待处理");
					if (Store.str(w, "nuser_id").equals(me) && (type == 0 || type == 1 && untreated || type == 2 && !untreated)) {
						rows.add(0, w.deepCopy());
					}
				}
			}
			return Reply.ok("", q.page(rows, 0));
		});
		r.put("about.ashx", q -> Reply.ok("", about.deepCopy()));
		// exactly three rows, in order: paid recharges, rebates, consumption
		r.put("cashcount.ashx", q -> {
			JsonObject u = q.needUser();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (String stype : new String[] { "充值", "返利", "消费" }) {
				double sum = 0;
				for (JsonObject c : records(u, stype, "Y")) {
					sum += money(Store.str(c, "ncash"));
				}
				JsonObject row = new JsonObject();
				row.addProperty("sums", String.format("%.2f", sum));
				rows.add(row);
			}
			return Reply.ok("", rows);
		});
		// type 1 the last three months, 2 older; the money that moved (paid records)
		r.put("monthcash.ashx", q -> {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -3);
			String since = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime());
			boolean recent = q.i("type", 1) == 1;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : records(q.needUser(), null, "Y")) {
				if (Store.str(o, "dtime").compareTo(since) >= 0 == recent) {
					rows.add(o);
				}
			}
			return Reply.ok("", rows);
		});
		// the recharges; type "Y" paid, "N" unpaid, omitted all
		r.put("cashlist.ashx", q -> Reply.ok("", records(q.needUser(), "充值", q.p("type"))));
		// a recharge order; msg = its number (the payment's out_trade_no)
		r.put("addcash.ashx", q -> {
			JsonObject u = q.needUser();
			double money = money(q.p("money"));
			if (money <= 0) {
				return Reply.fail("请输入正确的充值金额");
			}
			String id = Store.newId();
			String ordernum = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id;
			JsonObject c = new JsonObject();
			c.addProperty("pkid", id);
			c.addProperty("nuser_id", Store.str(u, "pkid"));
			c.addProperty("ncash", String.format("%.2f", money));
			c.addProperty("cis_add", "Y");
			c.addProperty("stype", "充值");
			c.addProperty("dtime", Store.now());
			c.addProperty("sremark", "保证金充值");
			c.addProperty("isok", "N");
			c.addProperty("ordernum", ordernum);
			c.addProperty("orderno", ordernum);
			synchronized (MyMoreApi.class) {
				cash.add(c);
			}
			return Reply.ok(ordernum, null);
		});

		// ---- the message box ----
		r.put("notice.ashx", q -> {
			List<JsonObject> rows = Inbox.list(Store.str(q.needUser(), "pkid"));
			Collections.sort(rows, (a, b) -> Store.str(b, "dlast_date").compareTo(Store.str(a, "dlast_date")));
			return Reply.ok("", q.page(rows, 0));
		});
		r.put("noticeinfo.ashx", q -> {
			JsonObject row = Inbox.get(Store.str(q.needUser(), "pkid"), q.p("pkid"));
			return row == null ? Reply.fail("消息不存在") : Reply.ok("", row);
		});
		r.put("noread.ashx", q -> Inbox.markRead(Store.str(q.needUser(), "pkid"), q.p("pkid")) ? Reply.ok("", null) : Reply.fail("消息不存在"));
		r.put("noreadcount.ashx", q -> {
			int n = 0;
			for (JsonObject row : Inbox.list(Store.str(q.needUser(), "pkid"))) {
				if (Store.str(row, "isread").equals("N")) {
					n++;
				}
			}
			return Reply.ok(String.valueOf(n), null);
		});

		// ---- talks ----
		r.put("addtalk.ashx", q -> {
			JsonObject u = q.needUser();
			JsonObject peer = peer(q);
			if (q.p("content") == null) {
				return Reply.fail("内容不能为空");
			}
			talk(u, peer, q.p("content"), Store.now());
			return Reply.ok("发送成功", null);
		});
		// a picture sent in a talk: the body is the stored picture's path (the client embeds it as [img=path])
		r.put("addtalkpic.ashx", q -> {
			JsonObject u = q.needUser();
			JsonObject peer = peer(q);
			if (q.files.isEmpty()) {
				return Reply.fail("没有图片");
			}
			String field = q.files.keySet().iterator().next();
			String path = Store.savePicture(q.files.get(field), q.fileNames.get(field));
			talk(u, peer, "[img=" + path + "]", Store.now());
			return Reply.raw("text/plain; charset=utf-8", path);
		});
		// the talk with uid, newest first; pkid (if given) bounds the pages from above; the peer's messages become read
		r.put("talkinglist.ashx", q -> {
			String me = Store.str(q.needUser(), "pkid");
			String uid = Store.str(peer(q), "pkid");
			long bound = q.p("pkid") == null ? Long.MAX_VALUE : Long.parseLong(q.p("pkid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			synchronized (MyMoreApi.class) {
				for (JsonObject m : talks) {
					String from = Store.str(m, "nsend_user_id"), to = Store.str(m, "nreceive_user_id");
					if ((from.equals(me) && to.equals(uid) || from.equals(uid) && to.equals(me)) && Long.parseLong(Store.str(m, "pkid")) <= bound) {
						if (to.equals(me)) {
							m.addProperty("isread", "Y");
						}
						rows.add(0, message(m));
					}
				}
			}
			JsonObject row = talkRows.get(me + "/" + uid);
			if (row != null) {
				Inbox.markRead(me, Store.str(row, "pkid"));
			}
			return Reply.ok("", q.page(rows, 0));
		});
		// the unread messages from uid to me, newest first, now read; "N" when there are none
		r.put("noreadlist.ashx", q -> {
			String me = Store.str(q.needUser(), "pkid");
			String uid = Store.str(peer(q), "pkid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			synchronized (MyMoreApi.class) {
				for (JsonObject m : talks) {
					if (Store.str(m, "nsend_user_id").equals(uid) && Store.str(m, "nreceive_user_id").equals(me) && Store.str(m, "isread").equals("N")) {
						m.addProperty("isread", "Y");
						rows.add(0, message(m));
					}
				}
			}
			return rows.isEmpty() ? Reply.fail("没有新消息") : Reply.ok("", rows);
		});
	}

	private static JsonObject peer(Req q) {
		JsonObject peer = Store.users.get(q.p("uid"));
		if (peer == null) {
			throw new Reply.Fail("用户不存在");
		}
		return peer;
	}

	/** a message as model/MsgTalkContent: the sender's head picture */
	private static JsonObject message(JsonObject m) {
		JsonObject o = new JsonObject();
		o.addProperty("pkid", Store.str(m, "pkid"));
		o.addProperty("nsend_user_id", Store.str(m, "nsend_user_id"));
		o.addProperty("scontent", Store.str(m, "scontent"));
		o.addProperty("shead_img", Store.str(Store.users.get(Store.str(m, "nsend_user_id")), "shead_img"));
		o.addProperty("dcreate_date", Store.str(m, "dcreate_date"));
		return o;
	}

	/** stores a message from → to and brings the talk's row up in both message boxes (unread for the receiver) */
	static void talk(JsonObject from, JsonObject to, String content, String date) {
		JsonObject m = new JsonObject();
		m.addProperty("pkid", Store.newId());
		m.addProperty("nsend_user_id", Store.str(from, "pkid"));
		m.addProperty("nreceive_user_id", Store.str(to, "pkid"));
		m.addProperty("scontent", content);
		m.addProperty("dcreate_date", date);
		m.addProperty("isread", "N");
		synchronized (MyMoreApi.class) {
			talks.add(m);
		}
		talkRow(to, from, content, date, true);
		talkRow(from, to, content, date, false);
	}

	private static void talkRow(JsonObject owner, JsonObject peer, String content, String date, boolean unread) {
		String key = Store.str(owner, "pkid") + "/" + Store.str(peer, "pkid");
		synchronized (Inbox.class) {
			JsonObject row = talkRows.get(key);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("ctype", "会话");
				row.addProperty("cmessage_code", "会话");
				row.addProperty("isstype", "会话");
				row.addProperty("jiaohuan_id", "");
				row.addProperty("snick_name", Store.str(peer, "snick_name"));
				row.addProperty("shead_img", Store.str(peer, "shead_img"));
				row.addProperty("sendpid", "");
				row.addProperty("senduid", Store.str(peer, "pkid"));
				row.addProperty("nreceivepid", "");
				row.addProperty("nreceiveuid", Store.str(peer, "pkid"));
				row.addProperty("isread", "Y");
				row.addProperty("noreadcount", "0");
				row = Inbox.add(Store.str(owner, "pkid"), row);
				talkRows.put(key, row);
			}
			row.addProperty("cmessage_name", content);
			row.addProperty("dlast_date", date);
			if (unread) {
				boolean wasRead = Store.str(row, "isread").equals("Y");
				row.addProperty("noreadcount", String.valueOf((wasRead ? 0 : (int) money(Store.str(row, "noreadcount"))) + 1));
				row.addProperty("isread", "N");
			}
		}
	}

	/** the user's bail records of this stype (null: all), isok "Y"/"N" (null or other: both), newest first */
	private static List<JsonObject> records(JsonObject u, String stype, String isok) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (MyMoreApi.class) {
			for (JsonObject c : cash) {
				if (Store.str(c, "nuser_id").equals(Store.str(u, "pkid")) && (stype == null || Store.str(c, "stype").equals(stype))
						&& (!"Y".equals(isok) && !"N".equals(isok) || Store.str(c, "isok").equals(isok))) {
					rows.add(c.deepCopy());
				}
			}
		}
		Collections.sort(rows, (a, b) -> Store.str(b, "dtime").compareTo(Store.str(a, "dtime")));
		return rows;
	}

	private static double money(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime());
	}
}
