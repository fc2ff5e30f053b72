package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for Umeng's share image: a bitmap, given or decoded from a drawable resource. */
public class UMImage implements UMediaObject {
	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, int resId) {
		this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
