package com.dalvirio.standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the stand-in server at the address that the SDK's settings give, and points the JVM's
 * HTTPS proxy at it, trusting the certificates that its https proxy makes, so that the fixed
 * session-check address in MainActivity reaches it too.
 */
public class TestServer {
	public static int start() {
		// The path is relative, so the tests must run with the module directory as the working
		// directory.
		try (InputStream in = new FileInputStream("src/main/assets/p2y9y_sdk.properties")) {
			Properties settings = new Properties();
			settings.load(in);
			// The server listens on login_url's port, where the SDK connects; a URL without an
			// explicit port gives -1.
			int port = new URL(settings.getProperty("login_url")).getPort();
			PlatformServer.start(port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(TlsProxy.port()));
			HttpsURLConnection.setDefaultSSLSocketFactory(TlsProxy.clientSocketFactory());
			return port;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
