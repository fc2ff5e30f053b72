/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.dalvirio.gamesdk.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * SD卡是否可用（已挂载可读写）
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
