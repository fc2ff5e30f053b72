package com.elravik.framework.java;

import com.elravik.framework.PluginWrapper;

/** Part of the channel framework stand-in: a service whose plug-in results reach the game's listener. */
abstract class ListenedService {
	private ElraVikListener listener;

	public void setDebugMode(boolean debug) {
		ElraVik.getInstance().debugMode = debug;
	}

	public void setListener(ElraVikListener listener) {
		this.listener = listener;
	}

	/** Delivers a plug-in's result to the game's listener on the main thread. */
	public void notifyListener(final int code, final String msg) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCallBack(code, msg);
				}
			}
		});
	}
}
