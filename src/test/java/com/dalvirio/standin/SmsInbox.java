package com.dalvirio.standin;

/** What the stand-in platform last texted to a phone, as the user would read it there. */
public class SmsInbox {
	public static String last(String phone) {
		// Synchronized on AccountApi.class so this read is ordered with writes made under the same
		// lock.
		synchronized (AccountApi.class) {
			return AccountApi.sms.get(phone);
		}
	}
}
