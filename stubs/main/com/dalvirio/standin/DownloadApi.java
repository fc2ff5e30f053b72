package com.dalvirio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the game platform's package downloads: GET /download/<name> answers a small file
 * (SIZE bytes, made from the name) as an Android package, for the download manager's HTTP GET.
 */
public class DownloadApi {
	/** The size of every served file, a few buffers long so that a download reports progress. */
	public static final int SIZE = 40000;
	private static int port;

	static void register() {
		port = PlatformServer.serve("/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = file(exchange.getRequestURI().getPath().substring("/download/".length()));
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		}).getServer().getAddress().getPort();
	}

	/** The address of the file with this name (e.g. a game list's "link": link(alias + ".apk")). */
	public static String link(String name) {
		return "http://127.0.0.1:" + port + "/download/" + name;
	}

	/** The file's bytes: the name repeated up to SIZE. */
	static byte[] file(String name) throws IOException {
		byte[] text = (name + "\n").getBytes("UTF-8");
		byte[] bytes = new byte[SIZE];
		for (int i = 0; i < SIZE; i++) {
			bytes[i] = text[i % text.length];
		}
		return bytes;
	}
}
