package com.elravik.framework;

/** Stand-in for the channel framework's user plug-in type. */
public interface InterfaceUser {
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getUserID();

	boolean isLogined();

	boolean isSupportFunction(String functionName);

	void login();

	void setDebugMode(boolean debug);
}
