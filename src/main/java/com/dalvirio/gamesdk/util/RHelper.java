/*
 * Looks up resource ids by name and type through Resources.getIdentifier in the host application's
 * package, so SDK resources must be merged into the app. Each public method fixes the type string.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

/**
 * 按名称取资源id（资源在应用自己的包名下）
 */
public class RHelper {

	private static int getResIDByName(Context context, String name, String type) {
		// Returns 0 when no such resource exists; callers get no error until that id is used.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	public static int getStyleResIDByName(Context context, String name) {
		return getResIDByName(context, name, "style");
	}

	public static int getArrayResIDByName(Context context, String name) {
		return getResIDByName(context, name, "array");
	}
}
