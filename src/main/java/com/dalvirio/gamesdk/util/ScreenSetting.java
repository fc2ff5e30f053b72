/*
 * Sets the global design size ViewSize.W and ViewSize.H from the current orientation; any other
 * orientation value leaves the previous size unchanged for the scaling code that reads it
 * afterward.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;

import com.dalvirio.gamesdk.view.ViewSize;

/**
 * 屏幕设置：设计尺寸随屏幕方向，横屏1280x720，竖屏720x1280
 */
public class ScreenSetting {

	public static void init(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewSize.W = 720;
			ViewSize.H = 1280;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewSize.W = 1280;
			ViewSize.H = 720;
		}
	}
}
