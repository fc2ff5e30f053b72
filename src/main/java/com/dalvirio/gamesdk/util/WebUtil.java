package com.dalvirio.gamesdk.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 网页相关：读取SDK配置文件（assets中的p2y9y_sdk.properties）、拼接url、手机信息、服务器时间
 */
public class WebUtil {

	public static final String PROPERTIES_FILE = "p2y9y_sdk.properties";

	public Properties getProperties(Context context) throws IOException {
		Properties prop = new Properties();
		try (InputStream in = context.getAssets().open(PROPERTIES_FILE)) {
			prop.load(in);
		}
		return prop;
	}

	/**
	 * 把参数拼在url后面作为查询串（值原样拼接，需要编码的由调用者先编码）
	 */
	public String connectUrl(String url, HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
			sep = '&';
		}
		return sb.toString();
	}

	public static String getPhoneType() {
		return DeviceUtils.getPhoneType();
	}

	public static String getPhoneId(Context context) {
		return DeviceUtils.getPhoneId(context);
	}

	public static String getSystemNum() {
		return DeviceUtils.getSystemNum();
	}

	/**
	 * 服务器时间（秒），取api_time_url的data（数字，或带time字段的对象）；取不到时返回0
	 */
	public static long getAPISystemTime(Context context) {
		try {
			String url = new WebUtil().getProperties(context).getProperty(Constants.APITIMEURL);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				JSONObject json = new JSONObject(out.toString("UTF-8"));
				JSONObject data = json.optJSONObject("data");
				return data != null ? data.optLong("time") : json.optLong("data");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
