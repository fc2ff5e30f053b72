/*
 * Converts the download list to and from a JSON array of flat objects, one per entry, holding its
 * six fields under fixed keys.
 */
package com.zallavel.downloadmanager.util;

import com.zallavel.downloadmanager.bean.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表与 JSON 互转：[{"alias","name","url","state","progress","localpath"}, ...]
 */
public class JSONUtil {

	/**
	 * Missing keys become empty strings or 0. A malformed document is printed and yields the
	 * entries read before the error, possibly none.
	 */
	public static List<Game> parseDownloadList(String json) {
		List<Game> list = new ArrayList<Game>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Game game = new Game();
				game.setAlias(item.optString("alias"));
				game.setName(item.optString("name"));
				game.setUrl(item.optString("url"));
				game.setState(item.optString("state"));
				game.setProgress(item.optInt("progress"));
				game.setLocalpath(item.optString("localpath"));
				list.add(game);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * JSONObject.put drops a key whose value is null, so a null field comes back as an empty
	 * string after parsing.
	 */
	public static String toDownloadJson(List<Game> list) {
		JSONArray array = new JSONArray();
		try {
			for (Game game : list) {
				JSONObject item = new JSONObject();
				item.put("alias", game.getAlias());
				item.put("name", game.getName());
				item.put("url", game.getUrl());
				item.put("state", game.getState());
				item.put("progress", game.getProgress());
				item.put("localpath", game.getLocalpath());
				array.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
