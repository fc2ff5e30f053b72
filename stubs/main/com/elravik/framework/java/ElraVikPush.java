package com.elravik.framework.java;

import android.util.Log;

/** Stand-in for the channel framework's push service: its calls only log. */
public class ElraVikPush {
	private static final ElraVikPush instance = new ElraVikPush();

	public static ElraVikPush getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("ElraVikPush", "setDebugMode " + debug);
	}

	public void startPush() {
		Log.d("ElraVikPush", "startPush");
	}

	public void setListener(ElraVikListener listener) {
		Log.d("ElraVikPush", "setListener");
	}
}
