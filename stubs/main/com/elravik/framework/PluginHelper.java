/*
 * In this stub, LogD writes only while setDebugMode has turned debug on; LogE always writes.
 */
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.framework.java.ElraVik;

import java.util.Hashtable;

/** Stand-in for the channel framework's helpers: developer info, debug flag, logs, network. */
public class PluginHelper {
	public static Hashtable<String, String> getParamsInfo() {
		return ElraVik.getInstance().getParams();
	}

	public static boolean getDebugModeStatus() {
		return ElraVik.getInstance().isDebugMode();
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		if (getDebugModeStatus()) {
			Log.d(tag, msg);
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
