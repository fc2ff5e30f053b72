/*
 * Callback receiving SDK events such as login, with request code and Intent.
 */
package com.dalvirio.gamesdk.interfa;

import android.content.Intent;

/**
 * SDK事件（登录等）回调
 */
public interface ITopSDKEventsListener {
	void onEventDispatch(int requestCode, Intent data);
}
