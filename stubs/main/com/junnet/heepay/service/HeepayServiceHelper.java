package com.junnet.heepay.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for Heepay's payment service client (com.junnet.heepay.service.HeepayServiceHelper).
 * It answers on the caller's handler: the service check with what CHECK_INSTALLED and obj true (this
 * stand-in is the service); a payment with what the caller's request code, arg1 0 (not paid) and
 * obj the bill number. Only a test's own call to answerNextPaid() makes the next payment answer
 * arg1 1 (paid). A payment without token, agent or bill number is never paid.
 */
public class HeepayServiceHelper {
	public static final int CHECK_INSTALLED = 1048577;
	private static boolean nextPaid;

	public HeepayServiceHelper(Context context) {
	}

	/** Makes the next complete payment answer paid; for tests only. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	public void isHeepayServiceInstalled(Handler handler) {
		handler.sendMessage(Message.obtain(handler, CHECK_INSTALLED, Boolean.TRUE));
	}

	public void pay(Bundle payInfo, Handler handler, int requestCode) {
		String billNo = payInfo.getString("bn");
		boolean complete = payInfo.getString("tid") != null && payInfo.getInt("aid") > 0 && billNo != null;
		Message msg = Message.obtain(handler, requestCode, billNo);
		msg.arg1 = complete && takePaid() ? 1 : 0;
		handler.sendMessage(msg);
	}
}
