package stub.server;

import java.util.Collection;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A reply: the JSON envelope {"success","msg","content":[...]}, or a raw body. */
public class Reply {

	/** Thrown anywhere in an endpoint to answer fail(msg). */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public final String contentType;
	public final String body;

	private Reply(String contentType, String body) {
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply ok(String msg, Object content) {
		return envelope("Y", msg, content);
	}

	public static Reply fail(String msg) {
		return envelope("N", msg, null);
	}

	public static Reply raw(String contentType, String body) {
		return new Reply(contentType, body);
	}

	static Reply json(Object any) {
		return new Reply("application/json; charset=utf-8", Store.GSON.toJson(any));
	}

	private static Reply envelope(String success, String msg, Object content) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("msg", msg == null ? "" : msg);
		o.add("content", array(content));
		return json(o);
	}

	/** content as a JSON array: null → [], a single object → [object]. */
	static JsonArray array(Object content) {
		if (content == null) {
			return new JsonArray();
		}
		if (content instanceof JsonArray) {
			return (JsonArray) content;
		}
		if (!(content instanceof JsonElement) && !(content instanceof Collection) && !content.getClass().isArray()) {
			content = Store.GSON.toJsonTree(content);
		}
		if (content instanceof JsonElement) {
			JsonElement e = (JsonElement) content;
			if (e.isJsonArray()) {
				return e.getAsJsonArray();
			}
			JsonArray a = new JsonArray();
			if (!e.isJsonNull()) {
				a.add(e);
			}
			return a;
		}
		return Store.GSON.toJsonTree(content).getAsJsonArray();
	}
}
