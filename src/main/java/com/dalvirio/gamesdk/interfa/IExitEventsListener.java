/*
 * Callback the SDK invokes when an exit event is dispatched.
 */
package com.dalvirio.gamesdk.interfa;

/**
 * 退出事件回调
 */
public interface IExitEventsListener {
	void onExitEventDispatch();
}
