/*
 * UserManager.request calls getSign after merging the common parameters and before adding the sign
 * itself.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序拼成k=v&k=v，后接应用的APPKEY（meta-data），取MD5（小写十六进制）
 */
public class SignUtils {

	public static String getSign(Context context, HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in natural String order, and values are appended unencoded through
		// their toString: for example, {time=5, a=1} gives a=1&time=5, followed by the key.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(ApplicationHelper.getMetaData(context).getString("APPKEY"));
		return md5(sb.toString());
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
