package com.umeng.socialize.media;

/** Stand-in for Umeng's shareable media type. */
public interface UMediaObject {
}
