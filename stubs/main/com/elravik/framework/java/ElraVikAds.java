package com.elravik.framework.java;

import android.util.Log;

/** Stand-in for the channel framework's ad service: its calls only log. */
public class ElraVikAds {
	private static final ElraVikAds instance = new ElraVikAds();

	public static ElraVikAds getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Log.d("ElraVikAds", "setDebugMode " + debug);
	}

	public void preloadAds(int adType) {
		Log.d("ElraVikAds", "preloadAds " + adType);
	}
}
