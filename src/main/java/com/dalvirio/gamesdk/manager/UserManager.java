/*
 * Handles account requests and locally stored account data. Every request goes through request,
 * which merges the common game, channel, device and time parameters into the caller's map and
 * signs the whole map with SignUtils. It then form-posts the map to the address configured under a
 * key and returns the body text. post turns that text into a JSONObject. Both run on the caller's
 * thread and turn any failure into null. Accounts are kept as JSON in SharedPreferences "user";
 * runtime configuration is kept in "cof", written by parseCof and read by getConfByKey.
 */
package com.dalvirio.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.util.ApplicationHelper;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.SignUtils;
import com.dalvirio.gamesdk.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 帐号相关的平台请求和本地保存的用户数据。请求在调用者的线程中同步执行，网络失败时返回null。
 */
public class UserManager {

	/** 是否已绑定手机 */
	public static String isPhoneBing;
	/** 最近一次登录返回的用户 */
	public static User currentUser;

	/** 用户的签名作为这个参数发送（sign是请求的签名） */
	private static final String USER_SIGN = Constants.SIGNTRE;

	/**
	 * Used for preference files and as the context of every request made by the instance methods.
	 */
	private Context context;

	/**
	 * handler由调用者处理返回结果，这里不使用
	 */
	public UserManager(Context context, Handler handler) {
		this.context = context;
	}

	/**
	 * 当前用户名（OtherManager.rememberCurrentUserName保存的autoname），没有时返回""
	 */
	public static String getCurrentName(Context context) {
		// A missing file or key gives "", which is then sent as the user name parameter of
		// requests.
		return context.getSharedPreferences("autoname", Context.MODE_PRIVATE).getString("autoname", "");
	}

	/**
	 * 游戏上报的角色
	 */
	public static void setRole(Context context, String roleId, String roleName) {
		// Preferences are written first; the same values are then set on the User from
		// UserDeclare.getUser, if it returns one.
		context.getSharedPreferences(UserDeclare.SP_NAME, Context.MODE_PRIVATE).edit().putString("roleid", roleId)
				.putString("rolename", roleName).commit();
		User user = UserDeclare.getUser(context);
		if (user != null) {
			user.setRoleid(roleId);
			user.setRolename(roleName);
		}
	}

	/**
	 * 游戏上报的区服
	 */
	public static void setServer(Context context, String zoneId, String zoneName) {
		// Same pattern as setRole: preferences first, then the User from UserDeclare when one
		// exists.
		context.getSharedPreferences(UserDeclare.SP_NAME, Context.MODE_PRIVATE).edit().putString("serverid", zoneId)
				.putString("servername", zoneName).commit();
		User user = UserDeclare.getUser(context);
		if (user != null) {
			user.setServerid(zoneId);
			user.setServerName(zoneName);
		}
	}

	/**
	 * 游戏上报的等级
	 */
	public static void setRank(Context context, String level) {
		// Unlike setRole and setServer, only the preferences are updated; no User object is
		// touched.
		context.getSharedPreferences(UserDeclare.SP_NAME, Context.MODE_PRIVATE).edit().putString("rank", level).commit();
	}

	/**
	 * 每个请求都带的公共参数：游戏、渠道、设备、时间（秒）
	 */
	public static HashMap<String, Object> addCommon(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Both values come from the application's manifest meta-data.
		map.put(Constants.GAME, ApplicationHelper.getMetaData(context).getString("com_2y9y_sdkprotocolgame"));
		map.put(Constants.CHANNEL, ApplicationHelper.getMetaData(context).getString("CHANNELFLAG"));
		String device = DeviceUtils.getPhoneId(context);
		// A null phone id is replaced by an empty string, so it is sent and signed as "" rather
		// than as the text "null".
		map.put("device", device == null ? "" : device);
		// Seconds, not milliseconds: for example, 12345678 ms becomes 12345.
		map.put(Constants.TIME, System.currentTimeMillis() / 1000);
		return map;
	}

	/**
	 * 把服务器的返回（code、message和data中的帐号）解析成User，json为null时返回null
	 */
	public User parseJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		User user = new User();
		// optInt gives 0 when code is absent or not numeric.
		user.setCode(json.optInt(Constants.CODE));
		user.setMessage(json.optString("message"));
		JSONObject data = json.optJSONObject(Constants.DATA);
		// A reply without data still yields a User, with every account field set to "" by
		// optString.
		if (data == null) {
			data = new JSONObject();
		}
		user.setUserid(data.optString(Constants.USERID));
		user.setUsername(data.optString(Constants.USERNAME));
		user.setPassword(data.optString(Constants.PASSWORD));
		user.setNickname(data.optString(Constants.NICKNAME));
		user.setSex(data.optString(Constants.SEX));
		user.setOpenuid(data.optString(Constants.OPENUID));
		user.setLogintime(data.optString("logintime"));
		user.setSign(data.optString(Constants.SIGN));
		user.setChannel(data.optString(Constants.CHANNEL));
		user.setBind_username(data.optString("bind_username"));
		user.setBind_phone(data.optString("bind_phone"));
		return user;
	}

	/**
	 * 用户的记录以json字符串保存在SharedPreferences "user"中，键为用户名
	 */
	public void saveDataToXML(JSONObject json, String username) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SDUserName, Activity.MODE_PRIVATE);
		// Replaces any earlier record for the same user name. getUser later reads it back through
		// parseJSON, so the stored object needs the reply shape, with the account fields under
		// data.
		sp.edit().putString(username, json.toString()).commit();
	}

	/**
	 * 保存过的用户，没有时返回null
	 */
	public User getUser(Context context, String username) {
		String user = context.getSharedPreferences(Constants.SDUserName, Activity.MODE_PRIVATE).getString(username, "");
		// "" is the missing-key default, so an absent name returns null; malformed text also
		// returns null below.
		if (user.equals("")) {
			return null;
		}
		try {
			return parseJSON(new JSONObject(user));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 所有保存过的用户名
	 */
	public ArrayList<String> getSavaUserNames() {
		SharedPreferences sp = context.getSharedPreferences(Constants.SDUserName, Activity.MODE_PRIVATE);
		// Every key in the file counts as a user name; the order of the getAll keys is
		// unspecified.
		return new ArrayList<String>(sp.getAll().keySet());
	}

	/**
	 * 快速帐号的数据，绑定后isBinding为true
	 */
	public void saveQuickLoginData(JSONObject json, boolean isBinding) {
		SharedPreferences sp = context.getSharedPreferences("quicklogin", Context.MODE_PRIVATE);
		// A null object is stored as "", and the binding flag is written in the same commit.
		sp.edit().putString("data", json == null ? "" : json.toString()).putBoolean("isbinding", isBinding).commit();
	}

	public JSONObject login(String username, String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, username);
		params.put(Constants.PASSWORD, password);
		return post(context, Constants.login_url, params);
	}

	/**
	 * 用保存的签名登录
	 */
	public JSONObject autoLogin(User user) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, user.getUsername());
		// The stored account signature takes the place of the password for this request.
		params.put(USER_SIGN, user.getSign());
		return post(context, Constants.login_auto_url, params);
	}

	public JSONObject register(String username, String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, username);
		params.put(Constants.PASSWORD, password);
		return post(context, Constants.register_url, params);
	}

	/**
	 * 快速注册：服务器分配帐号和密码
	 */
	public JSONObject quickLogin() {
		// Only the common parameters and the sign are sent.
		return post(context, Constants.register_quick_url, new HashMap<String, Object>());
	}

	/**
	 * 找回密码：服务器把密码发到用户绑定的手机
	 */
	public JSONObject findPassword(String username, String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, username);
		params.put(Constants.PHONENUM, phone);
		return post(context, Constants.forget_password_url, params);
	}

	/**
	 * 把快速帐号绑定到新的用户名和密码
	 */
	public JSONObject bindingQuickLoginData(String username, String password, String quickLoginUsername) {
		// The quick account must have been saved under its name; otherwise an empty signature is
		// sent.
		User quickUser = getUser(context, quickLoginUsername);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, quickLoginUsername);
		params.put(USER_SIGN, quickUser == null ? "" : quickUser.getSign());
		params.put("bind_username", username);
		params.put(Constants.PASSWORD, password);
		return post(context, Constants.BINDING_ACCOUNT_URL, params);
	}

	public JSONObject changePassword(String username, String password, String newPassword) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, username);
		params.put(Constants.PASSWORD, password);
		params.put(Constants.newpassword, newPassword);
		return post(context, Constants.change_password_url, params);
	}

	/**
	 * 给手机发绑定用的验证码
	 */
	public JSONObject getSmsCode(String phone) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, getCurrentName(context));
		params.put(Constants.PHONENUM, phone);
		return post(context, Constants.GETSMSCODE_URL, params);
	}

	/**
	 * 校验验证码并把手机绑定到当前用户
	 */
	public JSONObject valSmsCode(String phone, String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, getCurrentName(context));
		params.put(Constants.PHONENUM, phone);
		params.put(Constants.VERICODE, code);
		return post(context, Constants.VALSMSCODE_URL, params);
	}

	/**
	 * 心跳
	 */
	public void heartbeat() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, getCurrentName(context));
		// Literal properties key; the reply is ignored, so failures are silent.
		post(context, "heartbeat_url", params);
	}

	/**
	 * 当前用户的充值记录，键为列表项的id；请求失败时返回null
	 */
	public ArrayList<HashMap<String, Object>> getDepositsRecord() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, getCurrentName(context));
		JSONObject json = post(context, Constants.DEPOSITS_URL, params);
		// Null when the request fails or the reply has no data array; an empty array gives an
		// empty list.
		JSONArray data = json == null ? null : json.optJSONArray(Constants.DATA);
		if (data == null) {
			return null;
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject record = data.optJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Missing fields become "" through optString.
			map.put("deposit_record_game", record.optString("game"));
			map.put("deposit_record_way", record.optString("way"));
			map.put("deposit_record_gold", record.optString("gold"));
			map.put("deposit_record_money", record.optString("money"));
			map.put("deposit_record_time", record.optString("time"));
			list.add(map);
		}
		return list;
	}

	/**
	 * 分享成功后告诉平台
	 */
	public void submitShareSuccess(String platform) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, getCurrentName(context));
		params.put(Constants.PLATFORM, platform);
		post(context, Constants.SHARE_RECORD_URL, params);
	}

	/**
	 * 客服页面要的当前用户数据：nickname、username、timestamp（登录时间）、accesstoken（签名）
	 */
	public HashMap<String, Object> getUserParams() {
		// Nickname, login time and sign come from the cached User, while the user name comes from
		// the autoname preference.
		User user = UserDeclare.getUser(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.NICKNAME, user.getNickname());
		map.put(Constants.USERNAME, getCurrentName(context));
		map.put(Constants.TIMESTAMP, user.getLogintime());
		map.put(Constants.ACCESSTOKEN, user.getSign());
		return map;
	}

	/**
	 * 运行配置（sdk_conf_url的返回），失败时返回null
	 */
	public String getSdkRuntimeConf() {
		return request(context, "sdk_conf_url", new HashMap<String, Object>());
	}

	/**
	 * 把配置的data逐项存到SharedPreferences "cof"
	 */
	public void parseCof(String result) {
		try {
			// getJSONObject throws when data is missing; that case, a null result and malformed
			// text are all caught below, and nothing is written.
			JSONObject data = new JSONObject(result).getJSONObject(Constants.DATA);
			SharedPreferences.Editor editor = context.getSharedPreferences("cof", Context.MODE_PRIVATE).edit();
			Iterator<String> keys = data.keys();
			// Each value is stored as a string, so nested objects or arrays are kept as their JSON
			// text. The file is not cleared, so keys absent from this config keep the values from
			// earlier ones.
			while (keys.hasNext()) {
				String key = keys.next();
				editor.putString(key, data.optString(key));
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置项，没有时返回""
	 */
	public String getConfByKey(String key) {
		return context.getSharedPreferences("cof", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * request的应答解析成json，失败时返回null
	 */
	public static JSONObject post(Context context, String urlKey, HashMap<String, Object> params) {
		String result = request(context, urlKey, params);
		try {
			// A null from request, or a body that is not a JSON object, becomes null.
			return result == null ? null : new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 向配置文件中urlKey的地址POST参数（加上公共参数和签名），返回结果，失败时返回null
	 */
	public static String request(Context context, String urlKey, HashMap<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			// The key names an entry in the SDK properties. A missing entry makes opening the URL
			// fail, which ends in the catch below and returns null.
			String url = new WebUtil().getProperties(context).getProperty(urlKey);
			// Order matters. Common values are put after the caller's, so they overwrite
			// same-named keys, and they are added before signing, so the sign covers them. The
			// caller's map is modified.
			params.putAll(addCommon(context));
			// The sign is computed over everything else and added last, so it is not part of its
			// own input.
			params.put(Constants.SIGN, SignUtils.getSign(context, params));
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each pair is URL-encoded as UTF-8 text: for example, name=a b becomes name=a+b,
				// and a null value is sent as "null".
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and reading; a timeout throws and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// HTTP error statuses make getInputStream throw, so they return null just like network
			// errors.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the return above and exceptions.
				conn.disconnect();
			}
		}
	}
}
