package com.elravik.framework;

import java.util.Hashtable;

/** Stand-in for the channel framework's payment plug-in type. */
public interface InterfaceIAP {
	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void payForProduct(Hashtable<String, String> productInfo);

	void setDebugMode(boolean debug);
}
