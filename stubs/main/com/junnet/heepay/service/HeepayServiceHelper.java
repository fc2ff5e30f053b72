package com.junnet.heepay.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for Heepay's payment service client (com.junnet.heepay.service.HeepayServiceHelper).
 * It answers on the caller's handler: the service check with what 1048577 and obj true (this
 * stand-in is the service); a payment with what the caller's request code, arg1 0 (not paid) and
 * obj the bill number. No payment is ever paid here.
 */
public class HeepayServiceHelper {
	private static final int CHECK_INSTALLED = 1048577;

	public HeepayServiceHelper(Context context) {
	}

	public void isHeepayServiceInstalled(Handler handler) {
		handler.sendMessage(Message.obtain(handler, CHECK_INSTALLED, Boolean.TRUE));
	}

	public void pay(Bundle payInfo, Handler handler, int requestCode) {
		handler.sendMessage(Message.obtain(handler, requestCode, payInfo.getString("bn")));
	}
}
