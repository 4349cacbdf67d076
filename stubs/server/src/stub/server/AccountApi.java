package stub.server;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

/**
 * Account basics: version, login (token), phone check and SMS codes, register, password reset and change, location.
 * Seed users: data/account.json ("users"; "version" for appver).
 */
public class AccountApi implements Area {

	/** the keys of model/LoginDataInfo */
	static final String[] KEYS = { "pkid", "suser_name", "snick_name", "shead_img", "sreal_name", "sid_code", "sex",
			"sbrithday", "sconstellation", "semail", "sphone", "stelphone", "sqq", "sww", "slive_country", "slive_province",
			"slive_city", "shome_country", "shome_province", "shome_city", "nuser_level", "nuser_score", "ntotal_amount",
			"nfourm_score", "salipay_account", "sext_float1" };

	/** SMS codes sent, by stype + ":" + phone */
	static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	static final Random random = new Random();

	@Override
	public void routes(Map<String, Endpoint> r) {
		r.put("appver.ashx", q -> Reply.ok("", Store.seed("account").get("version")));
		r.put("apptoken.ashx", AccountApi::login);
		r.put("t_sm_mobile.ashx", AccountApi::mobile);
		r.put("t_sm_reg.ashx", AccountApi::register);
		r.put("updatepwd.ashx", AccountApi::updatePwd);
		r.put("addlocation.ashx", AccountApi::addLocation);
	}

	/** apptoken: phone + password hash → msg = token, content = [LoginDataInfo] */
	static Object login(Req q) {
		JsonObject u = Store.userByPhone(q.p("phone"));
		if (u == null || !Store.str(u, "spassword").equals(q.p("password"))) {
			return Reply.fail("用户名或密码错误");
		}
		return Reply.ok(Store.newToken(Store.str(u, "pkid")), Store.userInfo(u));
	}

	/**
	 * t_sm_mobile: {phone} → Y when the number is not registered yet;
	 * {codes=phone, stype} → msg = the SMS code (1 register: number must be free, 2 find password: number must be registered);
	 * {codes=code, phone} → the code of stype 2 is right: a new password is made and "sent" (to the server's log).
	 */
	static Object mobile(Req q) {
		String stype = q.p("stype");
		String codes = q.p("codes");
		String phone = q.p("phone");
		if (codes != null && stype != null) {
			boolean registered = Store.userByPhone(codes) != null;
			if ("1".equals(stype) && registered) {
				return Reply.fail("号码已被注册");
			}
			if ("2".equals(stype) && !registered) {
				return Reply.fail("号码未注册");
			}
			if (!"1".equals(stype) && !"2".equals(stype)) {
				return Reply.fail("参数错误");
			}
			String code = digits(6);
			AccountApi.codes.put(stype + ":" + codes, code);
			Server.log("SMS to " + codes + ": 验证码 " + code);
			return Reply.ok(code, null);
		}
		if (codes != null && phone != null) {
			JsonObject u = Store.userByPhone(phone);
			if (u == null || !codes.equals(AccountApi.codes.get("2:" + phone))) {
				return Reply.fail("验证码错误");
			}
			AccountApi.codes.remove("2:" + phone);
			String pwd = digits(6);
			synchronized (u) {
				u.addProperty("spassword", hash(pwd));
			}
			Server.log("SMS to " + phone + ": 新密码 " + pwd);
			return Reply.ok("新密码已发送到您的手机", null);
		}
		if (phone != null) {
			return Store.userByPhone(phone) == null ? Reply.ok("", null) : Reply.fail("号码已被注册");
		}
		return Reply.fail("参数错误");
	}

	/** t_sm_reg: ucode (the stype 1 code sent to uphone), uphone, uname, upwd (hash), usex, country, province, city, tjphone */
	static Object register(Req q) {
		String phone = q.p("uphone");
		String name = q.p("uname");
		String pwd = q.p("upwd");
		if (phone == null || name == null || pwd == null) {
			return Reply.fail("信息填写不完整");
		}
		if (q.p("ucode") == null || !q.p("ucode").equals(codes.get("1:" + phone))) {
			return Reply.fail("验证码错误");
		}
		JsonObject u = new JsonObject();
		synchronized (Store.users) {
			if (Store.userByPhone(phone) != null) {
				return Reply.fail("号码已被注册");
			}
			for (String k : KEYS) {
				u.addProperty(k, "");
			}
			String pkid = Store.newId();
			u.addProperty("pkid", pkid);
			u.addProperty("suser_name", phone);
			u.addProperty("snick_name", name);
			u.addProperty("shead_img", "head/default.png");
			u.addProperty("sex", q.p("usex") == null ? "" : q.p("usex"));
			u.addProperty("sphone", phone);
			u.addProperty("slive_country", q.p("country") == null ? "" : q.p("country"));
			u.addProperty("slive_province", q.p("province") == null ? "" : q.p("province"));
			u.addProperty("slive_city", q.p("city") == null ? "" : q.p("city"));
			u.addProperty("nuser_level", "1");
			u.addProperty("nuser_score", "0");
			u.addProperty("ntotal_amount", "0");
			u.addProperty("nfourm_score", "0");
			u.addProperty("sext_float1", "0");
			u.addProperty("sext_str1", "普通用户");
			u.addProperty("spassword", pwd);
			u.addProperty("dreg_date", Store.now());
			JsonObject referee = Store.userByPhone(q.p("tjphone"));
			u.addProperty("stjphone", q.p("tjphone") == null ? "" : q.p("tjphone"));
			u.addProperty("ntj_user_id", referee == null ? "" : Store.str(referee, "pkid"));
			Store.users.put(pkid, u);
		}
		codes.remove("1:" + phone);
		return Reply.ok("注册成功", null);
	}

	/** updatepwd: token, opwd (hash of the old password), npwd (hash of the new one) */
	static Object updatePwd(Req q) {
		JsonObject u = q.needUser();
		if (q.p("npwd") == null) {
			return Reply.fail("新密码不能为空");
		}
		synchronized (u) {
			if (!Store.str(u, "spassword").equals(q.p("opwd"))) {
				return Reply.fail("原密码错误");
			}
			u.addProperty("spassword", q.p("npwd"));
		}
		return Reply.ok("修改成功", null);
	}

	/** addlocation: token, longitude, latitude, (country, province, city, address) → the user's slng, slat, saddress */
	static Object addLocation(Req q) {
		JsonObject u = q.needUser();
		double lng, lat;
		try {
			lng = Double.parseDouble(q.p("longitude"));
			lat = Double.parseDouble(q.p("latitude"));
		} catch (Exception e) {
			return Reply.fail("定位信息错误");
		}
		synchronized (u) {
			u.addProperty("slng", String.valueOf(lng));
			u.addProperty("slat", String.valueOf(lat));
			u.addProperty("saddress", q.p("address") == null ? "" : q.p("address"));
		}
		return Reply.ok("", null);
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** the app's password hash (yhlibs MD5.createPassword): MD5 of the UTF-8 bytes, 32 lower-case hex digits */
	static String hash(String plain) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
