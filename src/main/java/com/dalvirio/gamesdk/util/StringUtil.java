/*
 * Checks whether a string is null or empty, and whether a JSON object is null or has no keys.
 */
package com.dalvirio.gamesdk.util;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * json为空或没有任何字段
	 */
	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
