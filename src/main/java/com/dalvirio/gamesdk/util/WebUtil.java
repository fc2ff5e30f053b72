/*
 * Gathers SDK helpers: it loads the properties bundled in assets, appends query parameters to a
 * URL, forwards phone details to DeviceUtils, and asks the server for its time through
 * UserManager.post.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import com.dalvirio.gamesdk.manager.UserManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 网页相关：读取SDK配置文件（assets中的p2y9y_sdk.properties）、拼接url、手机信息、服务器时间
 */
public class WebUtil {

	private static final String PROPERTIES_FILE = "p2y9y_sdk.properties";

	/**
	 * Each call builds a new Properties. An absent asset raises IOException, and
	 * try-with-resources closes the stream even if load fails.
	 */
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
		// An existing query keeps its '?'. For "a?x=1" with {y=2} the result is "a?x=1&y=2", and
		// for "a" it is "a?y=2". Entry order follows the HashMap, so it is not fixed.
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
	 * 服务器时间（秒），即api_time_url返回的data中的time；取不到时返回0
	 */
	public static long getAPISystemTime(Context context) {
		// A null reply and a reply without a data object both end in 0.
		JSONObject json = UserManager.post(context, Constants.APITIMEURL, new HashMap<String, Object>());
		JSONObject data = json == null ? null : json.optJSONObject(Constants.DATA);
		return data == null ? 0 : data.optLong("time");
	}
}
