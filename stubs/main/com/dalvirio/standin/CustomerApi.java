package com.dalvirio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's customer-service area: the question types (get_service_type), each user's
 * questions (submiti_ssues) and those questions with an answer (get_com_questions, code "16"), and
 * the address of another user-centre page for a type (login_other_ucapp), a small page served here.
 * Requests are signed as AccountApi checks them, and the user is an account of AccountApi.
 */
public class CustomerApi {
	/** The question types: tid and title. */
	static final String[] TITLES = { "充值问题", "帐号问题", "游戏问题", "其他问题" };
	private static final Map<String, List<JSONObject>> questions = new HashMap<String, List<JSONObject>>();
	private static int port;

	static void register() {
		PlatformServer.route("/sdk/get_service_type", AccountApi.signed(fields -> {
			JSONArray types = new JSONArray();
			for (int i = 0; i < TITLES.length; i++) {
				types.put(new JSONObject().put("tid", i + 1).put("title", TITLES[i]));
			}
			return PlatformServer.answer(16, "获取成功", types);
		}));
		PlatformServer.route("/sdk/submiti_ssues", fields -> {
			String username = user(fields);
			String title = title(fields.get("tid"));
			String content = fields.get("content");
			if (username == null) {
				return PlatformServer.answer(AccountApi.REFUSED, "请先登录", null);
			}
			if (title == null) {
				return PlatformServer.answer(AccountApi.REFUSED, "问题类型不存在", null);
			}
			if (content == null || content.trim().isEmpty()) {
				return PlatformServer.answer(AccountApi.REFUSED, "问题内容不能为空", null);
			}
			JSONObject record = new JSONObject().put("question", content)
					.put("answer", "您好，您反馈的" + title + "已收到，客服会尽快为您处理。")
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			synchronized (questions) {
				questions.computeIfAbsent(username, name -> new ArrayList<JSONObject>()).add(record);
			}
			return PlatformServer.answer(15, "提交成功，客服会尽快回复您", null);
		});
		PlatformServer.route("/sdk/get_com_questions", fields -> {
			String username = user(fields);
			if (username == null) {
				return PlatformServer.answer(AccountApi.REFUSED, "请先登录", null);
			}
			JSONArray list = new JSONArray();
			synchronized (questions) {
				for (JSONObject record : questions.getOrDefault(username, new ArrayList<JSONObject>())) {
					list.put(record);
				}
			}
			return PlatformServer.answer("16", "获取成功", list);
		});
		PlatformServer.route("/sdk/login_other_ucapp", fields -> {
			String username = user(fields);
			String type = fields.get("type");
			if (username == null) {
				return PlatformServer.answer(AccountApi.REFUSED, "请先登录", null);
			}
			if (type == null || type.isEmpty()) {
				return PlatformServer.answer(AccountApi.REFUSED, "参数错误", null);
			}
			String url = "http://127.0.0.1:" + port + "/sdk/ucapp?type=" + URLEncoder.encode(type, "UTF-8")
					+ "&username=" + URLEncoder.encode(username, "UTF-8");
			return PlatformServer.answer(1, "获取成功", new JSONObject().put("url", url));
		});
		port = PlatformServer.serve("/sdk/ucapp", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = "<html><body><h3>用户中心</h3></body></html>".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		}).getServer().getAddress().getPort();
	}

	/** The signed request's account name, or null when it is unsigned or names no account. */
	private static String user(Map<String, String> fields) {
		String username = fields.get("username");
		return AccountApi.isSigned(fields) && username != null && AccountApi.account(username) != null ? username : null;
	}

	/** The title of the type with this tid, or null. */
	private static String title(String tid) {
		try {
			return TITLES[Integer.parseInt(tid) - 1];
		} catch (Exception e) {
			return null;
		}
	}
}
