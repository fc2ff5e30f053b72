/*
 * Builds HTML font markup; color and text are inserted exactly as given.
 */
package com.dalvirio.gamesdk.util;

/**
 * 拼接HTML文本，供Html.fromHtml使用
 */
public class HTMLUtil {

	/**
	 * 给文字加颜色，如fontColor("#CA814C", "神州行")
	 */
	public static String fontColor(String color, String text) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}
}
