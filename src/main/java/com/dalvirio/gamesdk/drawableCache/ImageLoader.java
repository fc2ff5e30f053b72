/*
 * Loads bitmaps by URL from three tiers in turn: a process-wide synchronized map, a
 * cache-directory file named by the URL's hashCode, and an HTTP download into that file.
 * DisplayImage runs the slow tiers on a new thread and posts the bitmap to the main looper.
 * isBitmapExit runs them on the calling thread.
 */
package com.dalvirio.gamesdk.drawableCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载：先查内存缓存，再查文件缓存（应用缓存目录），都没有时下载到文件缓存
 */
public class ImageLoader {

	/**
	 * Static, so every loader shares one cache; entries are only ever added, never removed.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * 把url的图片显示到imageView，需要下载时在后台线程下载
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Off the UI thread because this may read disk and network; a null result leaves
				// the view as it was.
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 预先把图片下载到缓存（在后台线程调用），返回图片是否可用
	 */
	public boolean isBitmapExit(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		return memoryCache.get(url) != null || getBitmap(url) != null;
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// A cached file that fails to decode also falls through to a fresh download, which
		// overwrites it.
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// The file fills as the stream is read; on any failure it is deleted below, so a
				// partial download is never taken for a cached image.
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					conn.disconnect();
				}
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}
}
