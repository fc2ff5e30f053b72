/*
 * Built from a JSON object; question, answer and time each become "" when their key is absent.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/*
 * 问答记录：问题、客服的回答和提问时间
 */
public class InterlocutionRecord {
	public String question;
	public String answer;
	public String time;

	/**
	 * 用json来构造问答记录.
	 * @param object
	 */
	public InterlocutionRecord(JSONObject object) {
		question = object.optString("question", "");
		answer = object.optString("answer", "");
		time = object.optString("time", "");
	}
}
