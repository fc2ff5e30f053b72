package com.elravik.framework.java;

import android.util.Log;

/** Stand-in for the channel framework's analytics service: its calls only log. */
public class ElraVikAnalytics {
	private static final ElraVikAnalytics instance = new ElraVikAnalytics();

	public static ElraVikAnalytics getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("ElraVikAnalytics", "setDebugMode " + debug);
	}

	public void startSession() {
		Log.d("ElraVikAnalytics", "startSession");
	}

	public void stopSession() {
		Log.d("ElraVikAnalytics", "stopSession");
	}

	public void logError(String errorId, String message) {
		Log.d("ElraVikAnalytics", "logError " + errorId + " " + message);
	}
}
