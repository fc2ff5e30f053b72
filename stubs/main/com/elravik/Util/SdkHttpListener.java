package com.elravik.Util;

/** Stand-in for the channel framework's HTTP callback. */
public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
