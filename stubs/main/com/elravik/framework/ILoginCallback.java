package com.elravik.framework;

/** Stand-in for the channel framework's login and init callback. */
public interface ILoginCallback {
	void onSuccessed(int code, String msg);

	void onFailed(int code, String msg);
}
