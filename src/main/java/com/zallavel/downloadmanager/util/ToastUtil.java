/*
 * Shows a short toast from a string resource looked up by name through RHelper.
 */
package com.zallavel.downloadmanager.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	/** 显示名为 resName 的字符串 */
	public static void showToastWithId(Context context, String resName) {
		Toast.makeText(context, RHelper.getStringResIDByName(context, resName), Toast.LENGTH_SHORT).show();
	}
}
