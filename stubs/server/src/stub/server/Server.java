package stub.server;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The backend replacement: answers the app's *.ashx / *.aspx endpoints by their file name
 * (under /cmcs/, /api/ or any other prefix; the host is ignored) and serves pictures at /&lt;path&gt;.
 * It speaks only https: the port it is started on is the app's https proxy (Tunnel), which leads each
 * CONNECT to this server's TLS port; its certificate names the app's host names (Tls).
 */
public class Server {

	/** every area's endpoints, one entry per line */
	static final Area[] AREAS = {
		new AccountApi(),
		new MyApi(),
		new MyMoreApi(),
		new ExchangeApi(),
		new ForumApi(),
		new SocialApi(),
		new ShopApi(),
	};

	static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();

	public static synchronized int start(int port) throws java.io.IOException {
		if (ROUTES.isEmpty()) {
			Map<String, Endpoint> r = new HashMap<String, Endpoint>();
			for (Area a : AREAS) {
				a.routes(r);
			}
			for (Map.Entry<String, Endpoint> e : r.entrySet()) {
				ROUTES.put(e.getKey().toLowerCase(), e.getValue());
			}
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
		server.createContext("/", Server::handle);
		server.setExecutor(Executors.newCachedThreadPool(t -> {
			Thread th = new Thread(t, "stub-server");
			th.setDaemon(true);
			return th;
		}));
		server.start();
		return Tunnel.start(port, server.getAddress().getPort());
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		log("listening on 127.0.0.1:" + port + " (use it as the app's https proxy; trust " + Tls.keyStore() + ", password " + Tls.PASSWORD + ")");
	}

	public static void log(String s) {
		System.out.println("[server] " + s);
	}

	static void handle(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			Endpoint e = ROUTES.get(r.name);
			if (e != null) {
				Object out;
				try {
					out = e.handle(r);
				} catch (Reply.Fail f) {
					out = Reply.fail(f.getMessage());
				}
				Reply reply = out instanceof Reply ? (Reply) out : out == null ? Reply.ok("", null) : Reply.json(out);
				send(ex, 200, reply.contentType, reply.body.getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] pic = "GET".equals(r.method) ? Store.picture(r.path) : null;
			if (pic != null) {
				send(ex, 200, type(r.name), pic);
			} else {
				send(ex, 404, "text/plain", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "application/json; charset=utf-8", Reply.fail(t.toString()).body.getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static String type(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".gif")) {
			return "image/gif";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "image/jpeg";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
