/*
 * Declares one no-argument callback, onCallBack, for implementers to provide.
 */
package com.dalvirio.gamesdk.interfa;

public interface NetExceptionCallBack {

	public void onCallBack();
}
