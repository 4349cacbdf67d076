package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Friends and nearby people (好友 / 附近的人): friendships, friend requests, user profiles with the distance
 * from the caller, the nearby list by distance from a position, user search, system users, a user's posts.
 * <p>
 * A friendship is kept once per pair (nuser_id1 &lt; nuser_id2 as numbers). A request's cstatus: "1" waiting,
 * "2" agreed, "3" refused. Distances are metres from the users' stored positions (slat/slng, set by
 * addlocation). Extra nearby users of data/social.json ("users") join Store.users; they cannot log in.
 */
public class SocialApi implements Area {

	/** friendships by "id1-id2" (id1 the smaller): pkid, nuser_id1, nuser_id2, dcreate_date */
	static final Map<String, JsonObject> friendships = new LinkedHashMap<String, JsonObject>();
	/** friend requests by pkid: pkid, nsend_user_id, nreceive_user_id, cstatus, sask_message, dask_date */
	static final Map<String, JsonObject> requests = new LinkedHashMap<String, JsonObject>();

	static {
		JsonObject seed = Store.seed("social");
		synchronized (friendships) {
			if (seed.has("users")) {
				for (JsonElement e : seed.getAsJsonArray("users")) {
					JsonObject u = e.getAsJsonObject();
					Store.users.put(Store.str(u, "pkid"), u);
				}
			}
			if (seed.has("friendships")) {
				for (JsonElement e : seed.getAsJsonArray("friendships")) {
					JsonObject f = e.getAsJsonObject();
					friendships.put(pair(Store.str(f, "nuser_id1"), Store.str(f, "nuser_id2")), f);
				}
			}
			if (seed.has("requests")) {
				for (JsonElement e : seed.getAsJsonArray("requests")) {
					JsonObject r = e.getAsJsonObject();
					requests.put(Store.str(r, "pkid"), r);
				}
			}
		}
	}

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("searchfriend.ashx", this::friends);
		r.put("notfriend.ashx", this::requestsToMe);
		r.put("usertypelist.ashx", this::systemUsers);
		r.put("friendlist.ashx", this::profile);
		r.put("agreefriend.ashx", this::answer);
		r.put("delfriend.ashx", this::delete);
		r.put("searchuser.ashx", this::searchUser);
		r.put("friendinfo.ashx", this::nearby);
		r.put("addfriend.ashx", this::add);
		r.put("userarticel.ashx", q -> Reply.ok("", q.page(ForumApi.postsOf(q.p("uid")), 10)));
	}

	/** searchfriend: token (, sval: part of the nickname) → my friends */
	Object friends(Req q) {
		JsonObject me = q.needUser();
		String my = Store.str(me, "pkid");
		String sval = q.p("sval");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (friendships) {
			for (JsonObject f : friendships.values()) {
				String other = Store.str(f, "nuser_id1").equals(my) ? Store.str(f, "nuser_id2")
						: Store.str(f, "nuser_id2").equals(my) ? Store.str(f, "nuser_id1") : null;
				JsonObject u = other == null ? null : Store.users.get(other);
				if (u == null || sval != null && !Store.str(u, "snick_name").toLowerCase().contains(sval.toLowerCase())) {
					continue;
				}
				JsonObject o = userRow(u, me);
				o.addProperty("pkid", Store.str(f, "pkid"));
				o.addProperty("nuser_id1", my);
				o.addProperty("dcreate_date", Store.str(f, "dcreate_date"));
				rows.add(o);
			}
		}
		return Reply.ok("", rows);
	}

	/** notfriend: token → the waiting requests sent to me, with the sender's nickname and head */
	Object requestsToMe(Req q) {
		JsonObject me = q.needUser();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (friendships) {
			for (JsonObject r : requests.values()) {
				JsonObject u = Store.users.get(Store.str(r, "nsend_user_id"));
				if (u == null || !"1".equals(Store.str(r, "cstatus")) || !Store.str(r, "nreceive_user_id").equals(Store.str(me, "pkid"))) {
					continue;
				}
				JsonObject o = userRow(u, me);
				for (String k : new String[] { "pkid", "nsend_user_id", "nreceive_user_id", "cstatus", "sask_message", "dask_date" }) {
					o.addProperty(k, Store.str(r, k));
				}
				rows.add(o);
			}
		}
		return Reply.ok("", rows);
	}

	/** usertypelist: token, type (a type label; none = every type but 普通用户) → the system users */
	Object systemUsers(Req q) {
		JsonObject me = q.needUser();
		String type = q.p("type");
		if ("null".equals(type)) {
			type = null;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : users()) {
			String t = Store.str(u, "sext_str1");
			if (type == null ? t.length() > 0 && !t.equals("普通用户") : t.equals(type)) {
				rows.add(userRow(u, me));
			}
		}
		return Reply.ok("", rows);
	}

	/** friendlist: uid (, token) → [the user's profile] with distance from the caller (metres, "" when unknown) */
	Object profile(Req q) {
		JsonObject u = Store.users.get(q.p("uid"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject o = Store.userInfo(u);
		JsonObject me = q.user();
		o.addProperty("distance", me == null ? "" : distance(me, u));
		return Reply.ok("", o);
	}

	/** agreefriend: token, stype (Y agree / N refuse), uid (the sender of a waiting request to me) */
	Object answer(Req q) {
		JsonObject me = q.needUser();
		String my = Store.str(me, "pkid");
		String uid = q.p("uid");
		synchronized (friendships) {
			JsonObject r = waiting(uid, my);
			if (r == null) {
				return Reply.fail("没有该好友申请");
			}
			boolean agree = "Y".equals(q.p("stype"));
			r.addProperty("cstatus", agree ? "2" : "3");
			if (agree) {
				befriend(uid, my);
			}
		}
		return Reply.ok("true", null);
	}

	/** delfriend: token, uid → the friendship ends */
	Object delete(Req q) {
		JsonObject me = q.needUser();
		synchronized (friendships) {
			if (friendships.remove(pair(Store.str(me, "pkid"), q.p("uid"))) == null) {
				return Reply.fail("对方不是您的好友");
			}
		}
		return Reply.ok("true", null);
	}

	/** searchuser: sval (part of a nickname) (, token) → users, friends Y/N for the caller */
	Object searchUser(Req q) {
		JsonObject me = q.user();
		String sval = q.p("sval") == null ? "" : q.p("sval").toLowerCase();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : users()) {
			if (u == me || !Store.str(u, "snick_name").toLowerCase().contains(sval)) {
				continue;
			}
			rows.add(userRow(u, me));
		}
		return Reply.ok("", rows);
	}

	/** friendinfo: lng, lat, page, pageCount|pagecount (, token) → the users with a position, nearest first */
	Object nearby(Req q) {
		final double lng = ForumApi.num(q.p("lng")), lat = ForumApi.num(q.p("lat"));
		JsonObject me = q.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : users()) {
			if (u == me || Store.str(u, "slat").length() == 0 || Store.str(u, "slng").length() == 0) {
				continue;
			}
			JsonObject o = userRow(u, me);
			o.addProperty("suser_id", Store.str(u, "pkid"));
			o.addProperty("distance", String.valueOf(Math.round(metres(lat, lng, ForumApi.num(Store.str(u, "slat")), ForumApi.num(Store.str(u, "slng"))))));
			rows.add(o);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(ForumApi.num(Store.str(a, "distance")), ForumApi.num(Store.str(b, "distance")));
			}
		});
		return Reply.ok("", q.page(rows, 10));
	}

	/** addfriend: token, uid → msg "true"; refused for oneself, a friend, or a request still waiting either way */
	Object add(Req q) {
		JsonObject me = q.needUser();
		String my = Store.str(me, "pkid");
		String uid = q.p("uid");
		if (uid == null || !Store.users.containsKey(uid) || uid.equals(my)) {
			return Reply.fail("用户不存在");
		}
		synchronized (friendships) {
			if (friendships.containsKey(pair(my, uid))) {
				return Reply.fail("对方已经是您的好友");
			}
			if (waiting(my, uid) != null || waiting(uid, my) != null) {
				return Reply.fail("请不要重复申请");
			}
			JsonObject r = new JsonObject();
			String id = Store.newId();
			r.addProperty("pkid", id);
			r.addProperty("nsend_user_id", my);
			r.addProperty("nreceive_user_id", uid);
			r.addProperty("cstatus", "1");
			r.addProperty("sask_message", "");
			r.addProperty("dask_date", Store.now());
			requests.put(id, r);
		}
		return Reply.ok("true", null);
	}

	/** a user as a list row (model/FriendListItem, NearByBlock): nuser_id2 = the user, friends Y/N for me */
	static JsonObject userRow(JsonObject u, JsonObject me) {
		JsonObject o = new JsonObject();
		String id = Store.str(u, "pkid");
		o.addProperty("pkid", id);
		o.addProperty("nuser_id2", id);
		for (String k : new String[] { "snick_name", "shead_img", "sex", "sext_str1", "nuser_score", "ntotal_amount" }) {
			o.addProperty(k, Store.str(u, k));
		}
		o.addProperty("sphone", Store.str(u, "sphone"));
		boolean friend;
		synchronized (friendships) {
			friend = me != null && friendships.containsKey(pair(Store.str(me, "pkid"), id));
		}
		o.addProperty("friends", friend ? "Y" : "N");
		o.addProperty("distance", me == null ? "" : distance(me, u));
		return o;
	}

	static List<JsonObject> users() {
		synchronized (Store.users) {
			return new ArrayList<JsonObject>(Store.users.values());
		}
	}

	static JsonObject waiting(String from, String to) {
		for (JsonObject r : requests.values()) {
			if ("1".equals(Store.str(r, "cstatus")) && Store.str(r, "nsend_user_id").equals(from) && Store.str(r, "nreceive_user_id").equals(to)) {
				return r;
			}
		}
		return null;
	}

	static void befriend(String a, String b) {
		JsonObject f = new JsonObject();
		String k = pair(a, b);
		f.addProperty("pkid", Store.newId());
		f.addProperty("nuser_id1", k.substring(0, k.indexOf('-')));
		f.addProperty("nuser_id2", k.substring(k.indexOf('-') + 1));
		f.addProperty("dcreate_date", Store.now());
		friendships.put(k, f);
	}

	/** the key of a pair of user ids, the smaller id first */
	static String pair(String a, String b) {
		return ForumApi.num(a) <= ForumApi.num(b) ? a + "-" + b : b + "-" + a;
	}

	/** metres between two users' positions as text, "" when one has none */
	static String distance(JsonObject a, JsonObject b) {
		if (Store.str(a, "slat").length() == 0 || Store.str(b, "slat").length() == 0) {
			return "";
		}
		return String.valueOf(Math.round(metres(ForumApi.num(Store.str(a, "slat")), ForumApi.num(Store.str(a, "slng")),
				ForumApi.num(Store.str(b, "slat")), ForumApi.num(Store.str(b, "slng")))));
	}

	/** great-circle distance in metres */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
