package com.dalvirio.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Part of the stand-in server: the https proxy (the JVM's https.proxyHost/https.proxyPort) through
 * which the game's fixed https addresses, such as MainActivity's session check, reach this machine.
 * It answers CONNECT host:port, ends TLS here with a certificate that the JDK's keytool makes for
 * that host, and hands the plain requests on to the stand-in server. Clients that use
 * clientSocketFactory() trust the certificates made here and no others.
 */
class TlsProxy {
	private static final String PASSWORD = "standin";
	private static final Map<String, SSLContext> SERVERS = new HashMap<String, SSLContext>();
	private static KeyStore made;
	private static int port;

	/** Starts the proxy on a free loopback port, for the stand-in server on plainPort. */
	static void start(final int plainPort) throws Exception {
		made = KeyStore.getInstance("PKCS12");
		made.load(null, null);
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = proxy.getLocalPort();
		daemon(() -> {
			while (true) {
				final Socket client = proxy.accept();
				daemon(() -> tunnel(client, plainPort));
			}
		});
	}

	static int port() {
		return port;
	}

	/** TLS that trusts the certificates this proxy made, with the usual checks of the chain and the host. */
	static SSLSocketFactory clientSocketFactory() throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
					synchronized (TlsProxy.class) {
						trust.init(made);
					}
					((X509TrustManager) trust.getTrustManagers()[0]).checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					throw e;
				} catch (Exception e) {
					throw new CertificateException(e);
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("no client certificates here");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		return context.getSocketFactory();
	}

	private static void tunnel(Socket client, int plainPort) throws Exception {
		try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), plainPort)) {
			String target = head(client.getInputStream()).split(" ")[1];
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			final SSLSocket tls = (SSLSocket) serverFor(target.substring(0, target.lastIndexOf(':')))
					.getSocketFactory().createSocket(client, null, client.getPort(), true);
			tls.setUseClientMode(false);
			daemon(() -> {
				pipe(plain.getInputStream(), tls.getOutputStream());
				tls.close();
			});
			pipe(tls.getInputStream(), plain.getOutputStream());
		} finally {
			client.close();
		}
	}

	/** The server side of TLS for the host, with a certificate made for it on its first CONNECT. */
	private static synchronized SSLContext serverFor(String host) throws Exception {
		SSLContext context = SERVERS.get(host);
		if (context == null) {
			File store = new File(Files.createTempDirectory("standin-tls").toFile(), "host.p12");
			String name = (host.matches("[0-9.]+") ? "ip:" : "dns:") + host;
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "host",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + host, "-ext", "san=" + name)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool could not make a certificate for " + host);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, PASSWORD.toCharArray());
			}
			Files.delete(store.toPath());
			Files.delete(store.getParentFile().toPath());
			made.setCertificateEntry(host, keys.getCertificate("host"));
			KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
			factory.init(keys, PASSWORD.toCharArray());
			context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			SERVERS.put(host, context);
		}
		return context;
	}

	/** The request line of the proxy request, after reading it and its headers up to the empty line. */
	private static String head(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while (!bytes.toString("US-ASCII").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b < 0) {
				throw new IllegalStateException("the proxy request ended early");
			}
			bytes.write(b);
		}
		return bytes.toString("US-ASCII").split("\r\n")[0];
	}

	private static void pipe(InputStream from, OutputStream to) throws Exception {
		byte[] buffer = new byte[8192];
		for (int n; (n = from.read(buffer)) > 0;) {
			to.write(buffer, 0, n);
			to.flush();
		}
	}

	private static void daemon(final Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// a closed connection ends its tunnel
			}
		}, "standin-tls");
		thread.setDaemon(true);
		thread.start();
	}

	private interface Job {
		void run() throws Exception;
	}
}
