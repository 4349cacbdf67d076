package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/** A request: its path, method and parameters (query, form body and multipart text parts) and uploaded files. */
public class Req {

	public String path;
	public String method;
	/** the endpoint's file name, lower case (e.g. "apptoken.ashx") */
	public String name;
	public Map<String, String> params = new LinkedHashMap<String, String>();
	/** multipart file parts by field name */
	public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** the file names of the multipart file parts, by field name */
	public Map<String, String> fileNames = new LinkedHashMap<String, String>();

	public Req(String method, String path, String rawQuery) {
		this.method = method;
		this.path = path == null ? "/" : path;
		this.name = this.path.substring(this.path.lastIndexOf('/') + 1).toLowerCase();
		parseForm(rawQuery);
	}

	Req(HttpExchange ex) throws IOException {
		this(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0) {
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, type);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** the first non-empty value among these parameter names, or null */
	public String p(String... names) {
		for (String n : names) {
			String v = params.get(n);
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		return null;
	}

	public int i(String name, int dflt) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** one 1-based page of the rows: page|pageIndex, of pagecount|pageCount|pageSize rows (dfltSize when none is sent; all rows for 0) */
	public List<JsonObject> page(List<JsonObject> rows, int dfltSize) {
		int size = i("pagecount", i("pageCount", i("pageSize", dfltSize)));
		int page = Math.max(1, i("page", i("pageIndex", 1)));
		if (size <= 0) {
			return rows;
		}
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<JsonObject>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** the user of the token parameter, null when none or invalid */
	public JsonObject user() {
		return Store.userByToken(p("token"));
	}

	/** the user of the token parameter; answers "请先登录" when not logged in */
	public JsonObject needUser() {
		JsonObject u = user();
		if (u == null) {
			throw new Reply.Fail("请先登录");
		}
		return u;
	}

	void put(String k, String v) {
		String old = params.get(k);
		if (old == null || old.length() == 0) {
			params.put(k, v);
		}
	}

	private void parseForm(String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String type) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			part(Arrays.copyOfRange(body, start, next));
			pos = next;
		}
	}

	/** one part: "\r\n" headers "\r\n\r\n" data "\r\n" */
	private void part(byte[] p) {
		int h = indexOf(p, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (h < 0) {
			return;
		}
		String headers = new String(p, 0, h, StandardCharsets.UTF_8);
		int end = p.length;
		if (end >= 2 && p[end - 2] == '\r' && p[end - 1] == '\n') {
			end -= 2;
		}
		byte[] data = Arrays.copyOfRange(p, h + 4, Math.max(h + 4, end));
		String field = attr(headers, "name");
		String file = attr(headers, "filename");
		if (field == null) {
			return;
		}
		if (file != null) {
			files.put(field, data);
			fileNames.put(field, file);
		} else {
			put(field, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String a : line.split(";")) {
				a = a.trim();
				if (a.startsWith(key + "=")) {
					return a.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
