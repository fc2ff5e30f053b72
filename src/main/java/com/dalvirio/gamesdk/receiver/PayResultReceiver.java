/*
 * Declares a BroadcastReceiver subclass whose ActionName constant holds the class's own fully
 * qualified name, for use as an intent action.
 */
package com.dalvirio.gamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayResultReceiver extends BroadcastReceiver {
	
/**
 * The value must match the action in any intent meant for this receiver.
 */
public static final String ActionName = "com.dalvirio.gamesdk.receiver.PayResultReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
