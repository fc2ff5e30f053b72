package com.dalvirio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers: the SDK's platform API, the game's session check and the
 * channel framework's order service, on loopback only, with everything kept in memory. Each area
 * of the API is a class of this package that registers its paths here; https requests come in
 * through TlsProxy.
 */
public class PlatformServer {
	private static HttpServer server;

	/** Starts the server on the loopback port, and its https proxy, once per process; later calls do nothing. */
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "platform-server");
			thread.setDaemon(true);
			return thread;
		}));
		ShareApi.register();
		DownloadApi.register();
		PayApi.register();
		CustomerApi.register();
		AccountApi.register();
		GameApi.register();
		server.start();
		TlsProxy.start(port);
		System.out.println("Stand-in platform server on 127.0.0.1:" + port + ", its https proxy on 127.0.0.1:" + TlsProxy.port());
	}

	/** Answers the path with the handler, which gets the request's form fields and returns the body. */
	static void route(String path, final Api handler) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body;
				try {
					body = handler.answer(form(exchange));
				} catch (Exception e) {
					body = answer(500, "server error: " + e, null);
				}
				byte[] bytes = body.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
	}

	/** Answers the path with a handler of its own, for bodies that are not JSON (a file's bytes). */
	static com.sun.net.httpserver.HttpContext serve(String path, HttpHandler handler) {
		return server.createContext(path, handler);
	}

	/** The platform's answer: {"code", "message", "data"}. */
	static String answer(Object code, String message, Object data) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("message", message);
			if (data != null) {
				json.put("data", data);
			}
			return json.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The query's and the url-encoded body's fields. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), fields);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		parse(bytes.toString("UTF-8"), fields);
		return fields;
	}

	private static void parse(String encoded, Map<String, String> fields) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** One path of the API: the request's fields in, the answer's body out. */
	interface Api {
		String answer(Map<String, String> fields) throws Exception;
	}
}
