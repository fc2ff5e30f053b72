/*
 * Shows a platform alert with the message and an OK button; its null listener leaves the button to
 * dismiss the alert.
 */
package com.dalvirio.gamesdk.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 系统样式的提示框：一段消息和确定按钮
 */
public class SystemDialog {

	public static void show(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
