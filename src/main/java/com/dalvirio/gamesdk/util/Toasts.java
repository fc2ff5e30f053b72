/*
 * Shows short or long toasts from literal text or from a string resource id, each shown at once on
 * the given context.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Toasts {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Here the int is a string resource id, not a number to display.
	 */
	public static void makeText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeTextLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
