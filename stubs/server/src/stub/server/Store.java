package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's in-memory state: users, tokens, uploaded pictures; the seed data files
 * (data/&lt;area&gt;.json) and seed pictures (pics/...) of the folder stubs/server.
 */
public class Store {

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** users by pkid: the keys of model/LoginDataInfo plus spassword (the hash the app sends), slat, slng, dreg_date, stjphone, ntj_user_id */
	public static final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** token → user pkid */
	public static final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** uploaded pictures by relative path */
	static final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	/** new ids start above every seed id (seed ids stay below 10000) */
	private static final AtomicLong ids = new AtomicLong(10000);

	static {
		JsonObject account = seed("account");
		if (account.has("users")) {
			for (JsonElement e : account.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				users.put(u.get("pkid").getAsString(), u);
			}
		}
	}

	/** unique increasing ids as strings */
	public static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** the server's date format */
	public static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** the folder stubs/server (system property stub.server.dir, or relative to the working dir) */
	public static File dir() {
		String d = System.getProperty("stub.server.dir");
		if (d != null) {
			return new File(d);
		}
		File f = new File("stubs/server");
		return f.isDirectory() ? f : new File(".");
	}

	/** the parsed data/&lt;area&gt;.json, an empty object if there is none */
	public static JsonObject seed(String area) {
		File f = new File(new File(dir(), "data"), area + ".json");
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.nio.file.NoSuchFileException e) {
			return new JsonObject();
		} catch (Exception e) {
			throw new RuntimeException("seed " + f + ": " + e, e);
		}
	}

	/** stores an uploaded picture; returns its relative path (served at "/" + path) */
	public static String savePicture(byte[] data, String fileName) {
		String ext = "jpg";
		if (fileName != null && fileName.lastIndexOf('.') >= 0) {
			ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
			if (ext.length() == 0) {
				ext = "jpg";
			}
		}
		String path = "upload/" + newId() + "." + ext;
		uploads.put(path, data);
		return path;
	}

	/** an uploaded or seed picture by relative path, null if absent */
	public static byte[] picture(String path) {
		if (path == null) {
			return null;
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		byte[] b = uploads.get(path);
		if (b != null || path.contains("..")) {
			return b;
		}
		File f = new File(new File(dir(), "pics"), path);
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static JsonObject userByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		synchronized (users) {
			for (JsonObject u : users.values()) {
				if (phone.equals(str(u, "sphone"))) {
					return u;
				}
			}
		}
		return null;
	}

	public static JsonObject userByToken(String token) {
		String pkid = token == null ? null : tokens.get(token);
		return pkid == null ? null : users.get(pkid);
	}

	/** a new token for the user; the user's older tokens end (one session per user) */
	public static String newToken(String pkid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) {
			tokens.values().removeIf(pkid::equals);
			tokens.put(t, pkid);
		}
		return t;
	}

	/** a copy of a user as the app sees it (no password, no position) */
	public static JsonObject userInfo(JsonObject u) {
		JsonObject c = u.deepCopy();
		c.remove("spassword");
		c.remove("slat");
		c.remove("slng");
		return c;
	}

	/** a string member, "" if absent or null */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
