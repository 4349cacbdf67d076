package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The https proxy the app's requests go through: a CONNECT to any host is led to the server's TLS port;
 * a request in plain http is refused (403), as the app sends none.
 */
class Tunnel {

	static int start(int port, int tlsPort) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket s = ss.accept();
				daemon(() -> lead(s, tlsPort));
			}
		});
		return ss.getLocalPort();
	}

	private static void lead(Socket client, int tlsPort) throws IOException {
		InputStream in = client.getInputStream();
		String head = head(in);
		OutputStream out = client.getOutputStream();
		if (!head.startsWith("CONNECT ")) {
			Server.log("refused, not https: " + head.split("\r\n")[0]);
			out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			client.close();
			return;
		}
		Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort);
		out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		daemon(() -> copy(server.getInputStream(), out, server, client));
		copy(in, server.getOutputStream(), client, server);
	}

	/** the request line and headers, up to the blank line */
	private static String head(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while (!sb.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out, Socket a, Socket b) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} finally {
			a.close();
			b.close();
		}
	}

	interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (IOException ignored) {
				// the connection closed
			}
		}, "stub-tunnel");
		t.setDaemon(true);
		t.start();
	}
}
