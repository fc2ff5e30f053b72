package com.umeng.socialize.bean;

/** Stand-in for Umeng's share platforms; toString gives the platform's lower-case name. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
