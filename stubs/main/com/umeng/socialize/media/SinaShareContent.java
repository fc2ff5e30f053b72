package com.umeng.socialize.media;

/** Stand-in for Umeng's Sina share content. */
public class SinaShareContent extends BaseShareContent {
}
