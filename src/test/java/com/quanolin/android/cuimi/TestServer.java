package com.quanolin.android.cuimi;

/**
 * Starts the backend replacement (stubs/server) once per test JVM on a free port and points the
 * JVM's HTTP proxy at it, so the app's fixed host names reach it. Call it in a @Before.
 */
public class TestServer {

	public static void start() {
		// the system properties are shared by every class loader of the JVM: one server per JVM
		synchronized (System.getProperties()) {
			if (System.getProperty("stub.server.port") == null) {
				try {
					System.setProperty("stub.server.port", String.valueOf(stub.server.Server.start(0)));
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", System.getProperty("stub.server.port"));
		}
	}
}
