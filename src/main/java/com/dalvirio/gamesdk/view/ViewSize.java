/*
 * Holds design dimensions that callers may change, and converts pixels to scaled pixels using the
 * display's font scaling, e.g. 30 px at 1.5 gives 20.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;

/**
 * 设计稿尺寸（横屏1280x720，竖屏时由调用者交换W和H）
 */
public class ViewSize {
	public static float W = 1280;
	public static float H = 720;

	/**
	 * px转sp
	 */
	public static float px2sp(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
