/*
 * Thin wrappers over RHelper that resolve a resource name to an id; for strings they also read the
 * value.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

/**
 * 按名称读取资源，供BaseActivity使用
 */
public class ResoureUtils {

	/**
	 * 尺寸以字符串资源保存（设计稿1280x720下的数值），读出后转为数字
	 */
	public static float getViewSizeFromResoure(Context context, String name) {
		// Whitespace is trimmed before parsing. A missing resource throws
		// Resources.NotFoundException, and non-numeric text throws NumberFormatException.
		return Float.parseFloat(getStringFromResoure(context, name).trim());
	}

	public static int getStringIdFromResoure(Context context, String name) {
		return RHelper.getStringResIDByName(context, name);
	}

	public static String getStringFromResoure(Context context, String name) {
		return context.getString(getStringIdFromResoure(context, name));
	}

	public static int getViewIdFromResoure(Context context, String name) {
		return RHelper.getIdResIDByName(context, name);
	}

	public static int getLayoutFromResoure(Context context, String name) {
		return RHelper.getLayoutResIDByName(context, name);
	}

	public static int getDrawableIdFromResoure(Context context, String name) {
		return RHelper.getDrawableResIDByName(context, name);
	}
}
