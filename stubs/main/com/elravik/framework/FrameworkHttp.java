/*
 * In this stub, post sends the fields as a UTF-8 url-encoded form from a new thread, with
 * ten-second timeouts; any failure, including a status other than 200, gives only onError, without
 * its cause.
 */
package com.elravik.framework;

import com.elravik.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Part of the channel framework stand-in: posts form fields and hands the answer on. */
class FrameworkHttp {
	/** Posts the fields in the background; the answer or the error reaches the listener on the main thread. */
	static void post(final String url, final Map<String, String> fields, final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = postNow(url, fields);
					PluginWrapper.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(body);
						}
					});
				} catch (Exception e) {
					PluginWrapper.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					});
				}
			}
		}).start();
	}

	private static String postNow(String url, Map<String, String> fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
