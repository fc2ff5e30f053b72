/*
 * Question category from JSON: tid defaults to -1 and title to empty when absent; a null object
 * leaves both null.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/*
 * 问题分类信息
 */
public class QuestionType {
	public Integer typeId;
	public String title;
	/**
	 * 用json来构造问题分类.
	 * @param object
	 */
	public QuestionType(JSONObject object){
		try {
			typeId = object.optInt("tid", -1);
			title = object.optString("title", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
