package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.entity.Question;
import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.SignUtils;
import com.dalvirio.gamesdk.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服：问题分类、提交问题、问答记录、第三方用户中心地址。都是网络请求，要在子线程里调用
 */
public class CustomerManager {

	private Context mContext;
	private Handler mHandler;

	public CustomerManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 问题分类（data中的tid和title），取不到时为空列表
	 */
	public List<QuestionType> getQuestionType() {
		List<QuestionType> types = new ArrayList<QuestionType>();
		JSONObject json = post(Constants.GET_SERVICE_TYPE_URL, new HashMap<String, Object>());
		JSONArray data = json == null ? null : json.optJSONArray(Constants.DATA);
		for (int i = 0; data != null && i < data.length(); i++) {
			types.add(new QuestionType(data.optJSONObject(i)));
		}
		return types;
	}

	/**
	 * 提交问题，返回服务器的code和message；请求失败时为null
	 */
	public JSONObject submitQuestion(Question question) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(Constants.TID, question.typeId);
		map.put(Constants.CONTENT, question.content);
		return post(Constants.SUBMITI_SSUES_URL, map);
	}

	/**
	 * 当前用户的问答记录："result"为结果码和信息（"16"为成功），"list"为记录
	 */
	public HashMap<String, Object> getInterlocutionRecords() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		List<InterlocutionRecord> records = new ArrayList<InterlocutionRecord>();
		JSONObject json = post(Constants.GET_COM_QUESTIONS_URL, new HashMap<String, Object>());
		if (json == null) {
			json = new JSONObject();
		}
		JSONArray data = json.optJSONArray(Constants.DATA);
		for (int i = 0; data != null && i < data.length(); i++) {
			records.add(new InterlocutionRecord(data.optJSONObject(i)));
		}
		map.put("result", new Reslut(json.optString(Constants.CODE, ""), json.optString("message", "")));
		map.put("list", records);
		return map;
	}

	/**
	 * 第三方用户中心（type：1为兑换）的地址，返回data（含url）；请求失败时为null
	 */
	public JSONObject loginOtherUcapp(String type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		JSONObject json = post(Constants.LOGIN_OTHER_UCAPP_URL, map);
		return json == null ? null : json.optJSONObject(Constants.DATA);
	}

	/**
	 * 带上公共参数、当前用户名和签名，POST到配置文件中key对应的地址
	 */
	private JSONObject post(String key, HashMap<String, Object> params) {
		try {
			HashMap<String, Object> map = UserManager.addCommon(mContext);
			map.putAll(params);
			map.put(Constants.USERNAME, UserManager.getCurrentName(mContext));
			map.put(Constants.SIGN, SignUtils.getSign(mContext, map));
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			String url = new WebUtil().getProperties(mContext).getProperty(key);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try {
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
					return new JSONObject(bytes.toString("UTF-8"));
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
