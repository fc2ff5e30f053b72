/*
 * Callback that hands a processed result Message back to the UI.
 */
package com.dalvirio.gamesdk.interfa;

import android.os.Message;

/**
 * 把处理结果交回界面
 */
public interface IHandleResult {
	void postResult(Message msg);
}
