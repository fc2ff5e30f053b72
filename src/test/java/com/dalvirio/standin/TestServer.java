package com.dalvirio.standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Starts the stand-in server at the address that the SDK's settings give, and points the JVM's
 * HTTP proxy at it, so that the fixed session-check address in MainActivity reaches it too.
 */
public class TestServer {
	public static int start() {
		try (InputStream in = new FileInputStream("src/main/assets/p2y9y_sdk.properties")) {
			Properties settings = new Properties();
			settings.load(in);
			int port = new URL(settings.getProperty("login_url")).getPort();
			PlatformServer.start(port);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			return port;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
