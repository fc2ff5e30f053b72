package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

/** Stand-in for Umeng's share entity: the service's descriptor and the last share posted through it. */
public class SocializeEntity {
	public final String descriptor;
	public SHARE_MEDIA platform;
	public UMediaObject media;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
