package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The forum (论坛): posts with up to nine pictures, top ("cis_totop") and essence ("cis_essence") marks,
 * replies with a quote and a picture, rankings by forum score or spending, and one sign-in a day.
 * <p>
 * A post's author is "nuser_id"; a reply's post is "narticel_id" and its author "nuser_id". Lists are
 * newest first ("seq"). sext_str1 of a list row is "Y" when the author's type is 管理员.
 */
public class ForumApi implements Area {

	/** forum score added by one sign-in */
	static final int SIGN_SCORE = 5;

	/** posts by pkid: pkid, nuser_id, stitle, scontent, nbrowser_times, cis_totop, cis_essence, dcreate_date, spicture1..9, seq */
	static final Map<String, JsonObject> posts = new LinkedHashMap<String, JsonObject>();
	/** replies by pkid: pkid, narticel_id, nuser_id, scontent, squote, spicture, cis_delete, dcreate_date, seq */
	static final Map<String, JsonObject> replies = new LinkedHashMap<String, JsonObject>();
	/** the day ("yyyy/MM/dd") of each user's last sign-in, by user pkid */
	static final Map<String, String> signs = new LinkedHashMap<String, String>();
	private static long seq = 0;

	static {
		JsonObject seed = Store.seed("forum");
		synchronized (posts) {
			if (seed.has("posts")) {
				for (JsonElement e : seed.getAsJsonArray("posts")) {
					JsonObject p = e.getAsJsonObject();
					p.addProperty("seq", ++seq);
					posts.put(Store.str(p, "pkid"), p);
				}
			}
			if (seed.has("replies")) {
				for (JsonElement e : seed.getAsJsonArray("replies")) {
					JsonObject r = e.getAsJsonObject();
					r.addProperty("seq", ++seq);
					replies.put(Store.str(r, "pkid"), r);
				}
			}
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("searcharticel.ashx", this::search);
		r.put("articellist.ashx", this::detail);
		r.put("addarticel.ashx", this::publish);
		r.put("articelpic.ashx", this::postPicture);
		r.put("replayinfo.ashx", this::replyList);
		r.put("addreplay.ashx", this::reply);
		r.put("addreplaypic.ashx", this::replyPicture);
		r.put("drt.ashx", this::ranking);
		r.put("toarticel.ashx", this::sign);
	}

	/** searcharticel: page, pagecount, totop (Y only top / N no top), essence (Y), searchval (in title or text) */
	Object search(Req q) {
		String totop = q.p("totop");
		String essence = q.p("essence");
		String key = q.p("searchval");
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (posts) {
			for (JsonObject p : newestFirst(posts.values())) {
				boolean top = "Y".equals(Store.str(p, "cis_totop"));
				if ("Y".equals(totop) && !top || "N".equals(totop) && top) {
					continue;
				}
				if ("Y".equals(essence) && !"Y".equals(Store.str(p, "cis_essence"))) {
					continue;
				}
				if (key != null && !Store.str(p, "stitle").contains(key) && !Store.str(p, "scontent").contains(key)) {
					continue;
				}
				found.add(listRow(p));
			}
		}
		return Reply.ok("", q.page(found, 10));
	}

	/** articellist: id → [the post with its author]; each view counts */
	Object detail(Req q) {
		synchronized (posts) {
			JsonObject p = posts.get(q.p("id"));
			if (p == null) {
				return Reply.fail("帖子不存在");
			}
			p.addProperty("nbrowser_times", String.valueOf((long) num(Store.str(p, "nbrowser_times")) + 1));
			JsonObject o = listRow(p);
			JsonObject u = Store.users.get(Store.str(p, "nuser_id"));
			o.addProperty("scontent", Store.str(p, "scontent"));
			o.addProperty("nbrowser_times", Store.str(p, "nbrowser_times"));
			o.addProperty("shead_img", Store.str(u, "shead_img"));
			for (int i = 1; i <= 9; i++) {
				o.addProperty("spicture" + i, Store.str(p, "spicture" + i));
			}
			return Reply.ok("", o);
		}
	}

	/** addarticel: token, title, content → msg = the new post's pkid */
	Object publish(Req q) {
		JsonObject u = q.needUser();
		String title = q.p("title");
		String content = q.p("content");
		if (title == null || content == null) {
			return Reply.fail("标题和内容不能为空");
		}
		JsonObject p = new JsonObject();
		String id = Store.newId();
		p.addProperty("pkid", id);
		p.addProperty("nuser_id", Store.str(u, "pkid"));
		p.addProperty("stitle", title);
		p.addProperty("scontent", content);
		p.addProperty("nbrowser_times", "0");
		p.addProperty("cis_totop", "N");
		p.addProperty("cis_essence", "N");
		p.addProperty("dcreate_date", Store.now());
		synchronized (posts) {
			p.addProperty("seq", ++seq);
			posts.put(id, p);
		}
		return Reply.ok(id, null);
	}

	/** articelpic: token, pkid (own post), norder 1..9, one file → spicture&lt;norder&gt; */
	Object postPicture(Req q) {
		JsonObject u = q.needUser();
		int n = q.i("norder", 0);
		byte[] file = firstFile(q);
		synchronized (posts) {
			JsonObject p = posts.get(q.p("pkid"));
			if (p == null || !Store.str(p, "nuser_id").equals(Store.str(u, "pkid"))) {
				return Reply.fail("帖子不存在");
			}
			if (n < 1 || n > 9 || file == null) {
				return Reply.fail("图片错误");
			}
			p.addProperty("spicture" + n, Store.savePicture(file, firstFileName(q)));
		}
		return Reply.ok("true", null);
	}

	/** replayinfo: id (post), page, pagecount → its replies, newest first, without the deleted ones */
	Object replyList(Req q) {
		String id = q.p("id");
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (posts) {
			for (JsonObject r : newestFirst(replies.values())) {
				if (!Store.str(r, "narticel_id").equals(id) || "Y".equals(Store.str(r, "cis_delete"))) {
					continue;
				}
				JsonObject u = Store.users.get(Store.str(r, "nuser_id"));
				JsonObject o = new JsonObject();
				o.addProperty("pkid", Store.str(r, "pkid"));
				o.addProperty("scontent", Store.str(r, "scontent"));
				o.addProperty("squote", Store.str(r, "squote"));
				o.addProperty("spicture", Store.str(r, "spicture"));
				o.addProperty("cis_delete", "N");
				o.addProperty("dcreate_date", Store.str(r, "dcreate_date"));
				o.addProperty("snick_name", Store.str(u, "snick_name"));
				o.addProperty("shead_img", Store.str(u, "shead_img"));
				found.add(o);
			}
		}
		return Reply.ok("", q.page(found, 10));
	}

	/** addreplay: id (post), token, content, quote → msg = the new reply's pkid */
	Object reply(Req q) {
		JsonObject u = q.needUser();
		String content = q.p("content");
		if (content == null) {
			return Reply.fail("回复内容不能为空");
		}
		synchronized (posts) {
			if (!posts.containsKey(q.p("id"))) {
				return Reply.fail("帖子不存在");
			}
			JsonObject r = new JsonObject();
			String id = Store.newId();
			r.addProperty("pkid", id);
			r.addProperty("narticel_id", q.p("id"));
			r.addProperty("nuser_id", Store.str(u, "pkid"));
			r.addProperty("scontent", content);
			r.addProperty("squote", q.p("quote") == null ? "" : q.p("quote"));
			r.addProperty("spicture", "");
			r.addProperty("cis_delete", "N");
			r.addProperty("dcreate_date", Store.now());
			r.addProperty("seq", ++seq);
			replies.put(id, r);
			return Reply.ok(id, null);
		}
	}

	/** addreplaypic: token, pkid (own reply), one file → the reply's spicture */
	Object replyPicture(Req q) {
		JsonObject u = q.needUser();
		byte[] file = firstFile(q);
		synchronized (posts) {
			JsonObject r = replies.get(q.p("pkid"));
			if (r == null || !Store.str(r, "nuser_id").equals(Store.str(u, "pkid"))) {
				return Reply.fail("回复不存在");
			}
			if (file == null) {
				return Reply.fail("图片错误");
			}
			r.addProperty("spicture", Store.savePicture(file, firstFileName(q)));
		}
		return Reply.ok("true", null);
	}

	/** drt: page, pagecount, stype 1 = by forum score, 2 = by spending (highest first) */
	Object ranking(Req q) {
		final String key = "2".equals(q.p("stype")) ? "ntotal_amount" : "nfourm_score";
		List<JsonObject> all = new ArrayList<JsonObject>();
		synchronized (Store.users) {
			all.addAll(Store.users.values());
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(num(Store.str(b, key)), num(Store.str(a, key)));
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : all) {
			JsonObject o = new JsonObject();
			o.addProperty("pkid", Store.str(u, "pkid"));
			o.addProperty("snick_name", Store.str(u, "snick_name"));
			o.addProperty("shead_img", Store.str(u, "shead_img"));
			o.addProperty("ntotal_amount", Store.str(u, "ntotal_amount"));
			o.addProperty("nfourm_score", Store.str(u, "nfourm_score"));
			rows.add(o);
		}
		return Reply.ok("", q.page(rows, 10));
	}

	/** toarticel: token → msg "true" and SIGN_SCORE more forum score, once a day per user */
	Object sign(Req q) {
		JsonObject u = q.user();
		if (u == null) {
			return Reply.fail("请先登录");
		}
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		synchronized (signs) {
			if (day.equals(signs.get(Store.str(u, "pkid")))) {
				return Reply.fail("今天已经签到过了");
			}
			signs.put(Store.str(u, "pkid"), day);
		}
		synchronized (u) {
			u.addProperty("nfourm_score", String.valueOf((long) num(Store.str(u, "nfourm_score")) + SIGN_SCORE));
		}
		return Reply.ok("true", null);
	}

	/** a user's posts, newest first, as list rows (userarticel of the social area) */
	static List<JsonObject> postsOf(String uid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (posts) {
			for (JsonObject p : newestFirst(posts.values())) {
				if (Store.str(p, "nuser_id").equals(uid)) {
					found.add(listRow(p));
				}
			}
		}
		return found;
	}

	/** a post as a list row (model/FourmnListItem) */
	static JsonObject listRow(JsonObject p) {
		JsonObject u = Store.users.get(Store.str(p, "nuser_id"));
		JsonObject o = new JsonObject();
		o.addProperty("pkid", Store.str(p, "pkid"));
		o.addProperty("stitle", Store.str(p, "stitle"));
		o.addProperty("nrecovery_times", String.valueOf(replyCount(Store.str(p, "pkid"))));
		o.addProperty("dcreate_date", Store.str(p, "dcreate_date"));
		o.addProperty("snick_name", Store.str(u, "snick_name"));
		o.addProperty("cis_totop", "Y".equals(Store.str(p, "cis_totop")) ? "Y" : "N");
		o.addProperty("cis_essence", "Y".equals(Store.str(p, "cis_essence")) ? "Y" : "N");
		o.addProperty("sex", Store.str(u, "sex"));
		o.addProperty("sext_str1", "管理员".equals(Store.str(u, "sext_str1")) ? "Y" : "N");
		return o;
	}

	static int replyCount(String postId) {
		int n = 0;
		for (JsonObject r : replies.values()) {
			if (Store.str(r, "narticel_id").equals(postId) && !"Y".equals(Store.str(r, "cis_delete"))) {
				n++;
			}
		}
		return n;
	}

	static List<JsonObject> newestFirst(java.util.Collection<JsonObject> c) {
		List<JsonObject> l = new ArrayList<JsonObject>(c);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong());
			}
		});
		return l;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] firstFile(Req q) {
		return q.files.isEmpty() ? null : q.files.values().iterator().next();
	}

	private static String firstFileName(Req q) {
		return q.fileNames.isEmpty() ? null : q.fileNames.values().iterator().next();
	}
}
