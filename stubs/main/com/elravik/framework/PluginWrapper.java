package com.elravik.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel framework's plug-in host: runs plug-in work on the main thread and
 * passes the game activity's events on to the callbacks the plug-ins registered.
 */
public class PluginWrapper {
	private static final List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		callbacks.add(callback);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : callbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onDestroy() {
		for (IActivityCallback callback : callbacks) {
			callback.onDestroy();
		}
	}

	public static void onNewIntent(Intent intent) {
		for (IActivityCallback callback : callbacks) {
			callback.onNewIntent(intent);
		}
	}

	public static void onPause() {
		for (IActivityCallback callback : callbacks) {
			callback.onPause();
		}
	}

	public static void onResume() {
		for (IActivityCallback callback : callbacks) {
			callback.onResume();
		}
	}
}
