package com.umeng.socialize.media;

/** Stand-in for Umeng's QZone share content. */
public class QZoneShareContent extends BaseShareContent {
}
