/*
 * Sends customer-service requests. Each public method builds its parameters and passes them to the
 * private post, which adds the current user name. UserManager.post then adds the common parameters
 * and the signature. The JSON reply is turned into entities, or part of it is returned. Every call
 * blocks on the network.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.entity.Question;
import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
		// A failed request (null) or a reply without a data array yields an empty list instead of
		// null.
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
		// On failure an empty object is used, so the map still holds a Reslut with empty code and
		// message and an empty list; callers tell failure apart by the code.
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
		// Returns null both when the request fails and when the reply has no data object.
		return json == null ? null : json.optJSONObject(Constants.DATA);
	}

	/**
	 * 带上当前用户名，POST到配置文件中key对应的地址
	 */
	private JSONObject post(String key, HashMap<String, Object> params) {
		// Mutates the caller's map; UserManager.request then adds the common parameters and the
		// sign to the same map.
		params.put(Constants.USERNAME, UserManager.getCurrentName(mContext));
		return UserManager.post(mContext, key, params);
	}
}
