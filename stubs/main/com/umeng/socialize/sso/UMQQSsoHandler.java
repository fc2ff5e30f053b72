package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for Umeng's QQ handler. */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(appId, appKey);
	}
}
