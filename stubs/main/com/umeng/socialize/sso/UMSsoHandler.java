package com.umeng.socialize.sso;

/**
 * Stand-in for Umeng's platform handler: a platform's app id and key. The stand-in share service
 * posts to every platform without signing in, so adding a handler to the SDK keeps nothing.
 */
public abstract class UMSsoHandler {
	private final String appId;
	private final String appKey;

	protected UMSsoHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
	}
}
