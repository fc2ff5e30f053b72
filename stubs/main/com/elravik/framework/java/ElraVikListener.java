package com.elravik.framework.java;

/** Stand-in for the channel framework's result listener. */
public interface ElraVikListener {
	void onCallBack(int code, String msg);
}
