package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** Stand-in for Umeng's WeiXin handler: WeiXin friends, or with setToCircle(true) the WeiXin circle. */
public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(appId, appSecret);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/** Whether to tell the user that a large image was compressed; this stand-in compresses none. */
	public void showCompressToast(boolean show) {
	}
}
