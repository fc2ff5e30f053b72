/*
 * Stores the whole download list as one string in a private preferences file. A read returns the
 * empty string when nothing has been saved.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;

/**
 * 保存下载列表（JSONUtil 的 JSON 文本）
 */
public class PreferenceUtil {
	private static final String NAME = "zallavel_download";
	private static final String KEY_DOWNLOAD_INFO = "download_info";

	public static String getDownloadInfo(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_DOWNLOAD_INFO, "");
	}

	public static void saveDownloadInfo(Context context, String json) {
		// commit writes synchronously and returns once the write is done.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY_DOWNLOAD_INFO, json).commit();
	}
}
