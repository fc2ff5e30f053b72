package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for Umeng's WeiXin circle share content. */
public class CircleShareContent extends BaseShareContent {
}
