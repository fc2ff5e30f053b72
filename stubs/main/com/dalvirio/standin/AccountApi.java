package com.dalvirio.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The stand-in server's accounts area: login, register, quick register, login by signature,
 * password change and recovery, SMS codes and phone binding, binding a quick account to a name,
 * the SDK's runtime conf (sdk_conf), the heartbeat, the server time (api_time), the game's session
 * check (/hhsy/api/check_session.php) and the pages and the exit ad image that the conf links to
 * (/site/...). Accounts live in memory.
 *
 * Requests carry the SDK's common fields and "sign", the md5 of the other fields sorted by name
 * (k=v&k=v) followed by the game's APPKEY; an unsigned request is refused. An account's own
 * signature (issued at each password login) travels as "signtrue".
 */
public class AccountApi {
	/** The game's APPKEY (its manifest meta-data), as registered with the platform. */
	static final String APP_KEY = "elravik-demo-app-key";
	static final int REFUSED = 0;
	static final int LOGIN_OK = 1, REGISTER_OK = 2, AUTO_LOGIN_OK = 5, CHANGE_PASSWORD_OK = 7, BIND_ACCOUNT_OK = 13;
	static final String SMS_SENT = "20", PHONE_BOUND = "21", PHONE_BIND_OK = "22", FIND_PASSWORD_SENT = "7008";

	/** One platform account. */
	static class Account {
		String userid, username, password, nickname, sex = "0", channel;
		/** The name a quick account was bound to; it logs in by either name. */
		String bindUsername = "", bindPhone = "";
		/** Renewed at each password login; the session check and login by signature test it. */
		String sign = "", logintime = "";
		/** How many heartbeats came. */
		int heartbeats;
	}

	private static final List<Account> accounts = new ArrayList<Account>();
	/** The last text sent to each phone (SMS codes, password reminders). */
	static final Map<String, String> sms = new LinkedHashMap<String, String>();
	/** The SMS code each phone was sent for binding, until used. */
	private static final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** The runtime conf that sdk_conf answers. */
	private static final Map<String, String> conf = new LinkedHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static int nextUserid = 100001;

	static void register() {
		int port = PlatformServer.serve("/site/", AccountApi::site).getServer().getAddress().getPort();
		String site = "http://127.0.0.1:" + port + "/site/";
		conf.put("image", site + "exit_ad.png");
		conf.put("android_link", site + "ad.html");
		conf.put("visible_float", "1");
		conf.put("setTitle", "一起来玩");
		conf.put("setText", "我正在玩这款游戏，快来和我一起玩吧！");
		conf.put("setUrl", site + "share.html");
		conf.put("serviceQQ", "800012345");
		conf.put("serviceEmail", "service@example.com");
		conf.put("officialSite", site + "index.html");
		conf.put("serviceTel", "400-012-3456");
		conf.put("agreement_url", site + "agreement.html");
		conf.put("log", "1");

		PlatformServer.route("/sdk/login", signed(AccountApi::login));
		PlatformServer.route("/sdk/register", signed(AccountApi::registerAccount));
		PlatformServer.route("/sdk/register_quick", signed(AccountApi::registerQuick));
		PlatformServer.route("/sdk/login_auto", signed(AccountApi::loginAuto));
		PlatformServer.route("/sdk/change_password", signed(AccountApi::changePassword));
		PlatformServer.route("/sdk/forget_password", signed(AccountApi::forgetPassword));
		PlatformServer.route("/sdk/get_sms_code", signed(AccountApi::getSmsCode));
		PlatformServer.route("/sdk/val_sms_code", signed(AccountApi::valSmsCode));
		PlatformServer.route("/sdk/binding_account", signed(AccountApi::bindingAccount));
		PlatformServer.route("/sdk/sdk_conf", signed(fields -> {
			synchronized (AccountApi.class) {
				return PlatformServer.answer(1, "ok", new JSONObject(conf));
			}
		}));
		PlatformServer.route("/sdk/heartbeat", signed(AccountApi::heartbeat));
		PlatformServer.route("/sdk/api_time", fields ->
				PlatformServer.answer(1, "ok", new JSONObject().put("time", System.currentTimeMillis() / 1000)));
		PlatformServer.route("/hhsy/api/check_session.php", AccountApi::checkSession);
	}

	/** The account with this name (or bound name), or null. */
	static synchronized Account account(String name) {
		for (Account account : accounts) {
			if (account.username.equalsIgnoreCase(name)
					|| (!account.bindUsername.isEmpty() && account.bindUsername.equalsIgnoreCase(name))) {
				return account;
			}
		}
		return null;
	}

	/** The account that holds this signature, or null. */
	static synchronized Account accountBySign(String sign) {
		for (Account account : accounts) {
			if (!account.sign.isEmpty() && account.sign.equals(sign)) {
				return account;
			}
		}
		return null;
	}

	/** How many heartbeats the account with this name has sent. */
	public static synchronized int heartbeatsOf(String name) {
		Account account = account(name);
		return account == null ? 0 : account.heartbeats;
	}

	/** Whether the request's "sign" is the one the SDK makes of its other fields. */
	static boolean isSigned(Map<String, String> fields) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			if (!field.getKey().equals("sign")) {
				text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
			}
		}
		return md5(text + APP_KEY).equals(fields.get("sign"));
	}

	/** The path's handler behind the signature check. */
	static PlatformServer.Api signed(final PlatformServer.Api api) {
		return fields -> isSigned(fields) ? api.answer(fields) : PlatformServer.answer(REFUSED, "签名错误", null);
	}

	private static synchronized String login(Map<String, String> fields) throws Exception {
		Account account = account(value(fields, "username"));
		if (account == null) {
			return PlatformServer.answer(REFUSED, "用户不存在", null);
		}
		if (!account.password.equals(fields.get("password"))) {
			return PlatformServer.answer(REFUSED, "密码错误", null);
		}
		return PlatformServer.answer(LOGIN_OK, "登录成功", data(newSign(account), false));
	}

	private static synchronized String registerAccount(Map<String, String> fields) throws Exception {
		String username = value(fields, "username");
		String password = value(fields, "password");
		if (!username.matches("[A-Za-z0-9_]{4,20}") || password.length() < 6) {
			return PlatformServer.answer(REFUSED, "用户名为4-20位字母或数字，密码至少6位", null);
		}
		if (account(username) != null) {
			return PlatformServer.answer(REFUSED, "该用户名已被注册", null);
		}
		return PlatformServer.answer(REGISTER_OK, "注册成功", data(newSign(newAccount(username, password, fields)), false));
	}

	private static synchronized String registerQuick(Map<String, String> fields) throws Exception {
		String username;
		do {
			username = "yx" + (100000 + random.nextInt(900000));
		} while (account(username) != null);
		String password = String.valueOf(100000 + random.nextInt(900000));
		return PlatformServer.answer(REGISTER_OK, "注册成功，请牢记帐号和密码",
				data(newSign(newAccount(username, password, fields)), true));
	}

	private static synchronized String loginAuto(Map<String, String> fields) throws Exception {
		Account account = account(value(fields, "username"));
		if (account == null || !account.sign.equals(fields.get("signtrue"))) {
			return PlatformServer.answer(REFUSED, "登录已失效，请输入密码登录", null);
		}
		return PlatformServer.answer(AUTO_LOGIN_OK, "登录成功", data(account, false));
	}

	private static synchronized String changePassword(Map<String, String> fields) throws Exception {
		Account account = account(value(fields, "username"));
		String newPassword = value(fields, "newpassword");
		if (account == null) {
			return PlatformServer.answer(REFUSED, "用户不存在", null);
		}
		if (!account.password.equals(fields.get("password"))) {
			return PlatformServer.answer(REFUSED, "原密码错误", null);
		}
		if (newPassword.length() < 6) {
			return PlatformServer.answer(REFUSED, "新密码至少6位", null);
		}
		account.password = newPassword;
		return PlatformServer.answer(CHANGE_PASSWORD_OK, "修改密码成功", data(newSign(account), false));
	}

	private static synchronized String forgetPassword(Map<String, String> fields) {
		Account account = account(value(fields, "username"));
		String phone = value(fields, "phoneNum");
		if (account == null || account.bindPhone.isEmpty() || !account.bindPhone.equals(phone)) {
			return PlatformServer.answer(REFUSED, "用户名与绑定的手机号不符", null);
		}
		sms.put(phone, "您的帐号" + account.username + "的密码为" + account.password);
		return PlatformServer.answer(FIND_PASSWORD_SENT, "密码已发送到您绑定的手机", null);
	}

	private static synchronized String getSmsCode(Map<String, String> fields) throws Exception {
		String phone = value(fields, "phoneNum");
		if (account(value(fields, "username")) == null) {
			return PlatformServer.answer(REFUSED, "用户不存在", null);
		}
		if (phoneOwner(phone) != null) {
			return PlatformServer.answer(PHONE_BOUND, "该手机号已绑定", null);
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		sms.put(phone, "您的验证码为" + code);
		return PlatformServer.answer(SMS_SENT, "验证码已发送",
				new JSONObject().put("veriCode", code).put("veriMsg", "验证码已发送到" + phone));
	}

	private static synchronized String valSmsCode(Map<String, String> fields) {
		String phone = value(fields, "phoneNum");
		Account account = account(value(fields, "username"));
		if (account == null) {
			return PlatformServer.answer(REFUSED, "用户不存在", null);
		}
		if (phoneOwner(phone) != null || !account.bindPhone.isEmpty()) {
			return PlatformServer.answer(PHONE_BOUND, "该帐号或手机号已绑定", null);
		}
		if (!codes.containsKey(phone) || !codes.get(phone).equals(fields.get("veriCode"))) {
			return PlatformServer.answer(REFUSED, "验证码错误", null);
		}
		codes.remove(phone);
		account.bindPhone = phone;
		return PlatformServer.answer(PHONE_BIND_OK, "绑定手机号成功", null);
	}

	/** A quick account ("username", proved by "signtrue") takes a name of its own and a password. */
	private static synchronized String bindingAccount(Map<String, String> fields) throws Exception {
		Account account = account(value(fields, "username"));
		String name = value(fields, "bind_username");
		String password = value(fields, "password");
		if (account == null || !account.sign.equals(fields.get("signtrue"))) {
			return PlatformServer.answer(REFUSED, "登录已失效，请重新登录", null);
		}
		if (!account.bindUsername.isEmpty()) {
			return PlatformServer.answer(REFUSED, "该帐号已绑定", null);
		}
		if (!name.matches("[A-Za-z0-9_]{4,20}") || password.length() < 6) {
			return PlatformServer.answer(REFUSED, "用户名为4-20位字母或数字，密码至少6位", null);
		}
		if (account(name) != null) {
			return PlatformServer.answer(REFUSED, "该用户名已被注册", null);
		}
		account.bindUsername = name;
		account.password = password;
		return PlatformServer.answer(BIND_ACCOUNT_OK, "绑定成功", data(newSign(account), false));
	}

	private static synchronized String heartbeat(Map<String, String> fields) {
		Account account = account(value(fields, "username"));
		if (account == null) {
			return PlatformServer.answer(REFUSED, "用户不存在", null);
		}
		account.heartbeats++;
		return PlatformServer.answer(1, "ok", null);
	}

	/** The game server's session check: the user's fields and signature as the SDK gave them. */
	private static synchronized String checkSession(Map<String, String> fields) throws Exception {
		Account account = accountBySign(fields.get("sign"));
		if (account == null || !account.userid.equals(fields.get("userid")) || !account.userid.equals(fields.get("openuid"))
				|| !account.nickname.equals(fields.get("nickname")) || !account.sex.equals(fields.get("sex"))
				|| !account.logintime.equals(fields.get("logintime"))) {
			return new JSONObject().put("status", "fail")
					.put("data", new JSONObject().put("error_no", "1001").put("error", "session invalid")).toString();
		}
		return new JSONObject().put("status", "ok").put("common", new JSONObject().put("uid", account.userid))
				.put("ext", md5(account.userid + account.sign + random.nextLong())).toString();
	}

	private static Account newAccount(String username, String password, Map<String, String> fields) {
		Account account = new Account();
		account.userid = String.valueOf(nextUserid++);
		account.username = username;
		account.password = password;
		account.nickname = username;
		account.channel = value(fields, "channel");
		accounts.add(account);
		return account;
	}

	private static Account newSign(Account account) {
		account.logintime = String.valueOf(System.currentTimeMillis() / 1000);
		account.sign = md5(account.userid + account.logintime + random.nextLong());
		return account;
	}

	/** The account as the SDK reads it (UserManager.parseJSON); the password only for a quick account. */
	private static JSONObject data(Account account, boolean withPassword) throws Exception {
		JSONObject data = new JSONObject();
		data.put("userid", account.userid).put("username", account.username).put("nickname", account.nickname);
		data.put("sex", account.sex).put("openuid", account.userid).put("logintime", account.logintime);
		data.put("sign", account.sign).put("channel", account.channel);
		data.put("bind_username", account.bindUsername).put("bind_phone", account.bindPhone);
		if (withPassword) {
			data.put("password", account.password);
		}
		return data;
	}

	private static Account phoneOwner(String phone) {
		for (Account account : accounts) {
			if (account.bindPhone.equals(phone)) {
				return account;
			}
		}
		return null;
	}

	private static String value(Map<String, String> fields, String name) {
		String value = fields.get(name);
		return value == null ? "" : value.trim();
	}

	/** The pages the conf links to (a plain page naming itself) and the exit ad image (a solid PNG). */
	private static void site(HttpExchange exchange) throws java.io.IOException {
		String name = exchange.getRequestURI().getPath().substring("/site/".length());
		byte[] bytes;
		if (name.endsWith(".png")) {
			BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 36; y++) {
					image.setRGB(x, y, 0x3366CC);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			bytes = png.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			bytes = ("<html><body><h1>" + name + "</h1></body></html>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
