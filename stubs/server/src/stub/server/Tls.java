package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The server's certificate: a self-signed key made once per JVM by the JDK's keytool, naming the host
 * names the app's code calls. A client that trusts it (keyStore(), PASSWORD) reaches the server by https.
 */
public class Tls {

	/** the host names in the app's code */
	static final String[] HOSTS = { "www.app-server.example", "www.shop.example", "shop.example", "www.jade-store.example",
			"www.jademall.example", "www.jadeshop.example", "www.forum.example" };

	public static final String PASSWORD = "stubserver";

	/** the key store file (PKCS12), made on first use; its path is kept in a system property, which every class loader of the JVM shares */
	public static File keyStore() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty("stub.server.keystore") != null) {
				return new File(System.getProperty("stub.server.keystore"));
			}
			File f = File.createTempFile("stub-server", ".p12");
			f.delete();
			f.deleteOnExit();
			StringBuilder san = new StringBuilder();
			for (String h : HOSTS) {
				san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
			}
			List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server",
					"-ext", san.toString(), "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD));
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool: " + out);
			}
			System.setProperty("stub.server.keystore", f.getPath());
			return f;
		}
	}

	/** the server's side: its key */
	static SSLContext context() {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(), PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** a client's side: trusts the server's certificate */
	public static SSLContext trusting() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(load());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx;
	}

	private static KeyStore load() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore());
		try {
			ks.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}
}
