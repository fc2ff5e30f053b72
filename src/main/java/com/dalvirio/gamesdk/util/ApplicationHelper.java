/*
 * Looks up this app's ApplicationInfo with its manifest meta-data and caches both in static
 * fields, so only the first successful lookup queries PackageManager.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用信息帮助类，主要用于读取application元素下的meta-data标签信息
 * 
 */
public class ApplicationHelper {

	private static ApplicationInfo appInfo = null;
	private static Bundle metaInfo = null;

	/**
	 * 获取当前应用信息
	 */
	public static ApplicationInfo getAppInfo(Context mContext) {
		// If the lookup throws NameNotFoundException, appInfo stays null and the next call tries
		// again.
		if (appInfo == null) {
			try {
				appInfo = mContext.getPackageManager().getApplicationInfo(
						mContext.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appInfo;
	}

	/**
	 * 获取application元素下的meta-data标签信息
	 */
	public static Bundle getMetaData(Context mContext) {
		// When the manifest declares no meta-data, metaData is null, so the cache stays empty and
		// each call reads it again from the cached appInfo.
		if (metaInfo == null) {
			metaInfo = getAppInfo(mContext).metaData;
		}
		return metaInfo;
	}

}
