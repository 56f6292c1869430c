/*
 * Fetches bitmaps by URL and shares them through a static cache of soft references, so memory
 * pressure can free them and they are then fetched again. loadBitmap is the asynchronous path: it
 * answers from the cache at once, or starts one worker thread per URL and posts the result to a
 * Handler. getBitmap is the blocking path. Both end in download, the only place that fills the
 * cache. sLoading stops one URL from being fetched twice at the same time.
 */
package com.vellano.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads images from the network on worker threads and keeps them in memory.
 */
public class AsynImageLoader {
	/**
	 * Guarded by synchronizing on the map itself, because worker threads write it while the UI
	 * thread reads it.
	 */
	private static final Map<String, SoftReference<Bitmap>> sCache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Set<String> sLoading = new HashSet<String>();

	/**
	 * Returns the cached bitmap, or null. When nothing is cached and the list is idle, the image is
	 * loaded and then posted to callback with what = tag and obj = the bitmap.
	 */
	public static Bitmap loadBitmap(Context context, final String url, final int tag, boolean isIdle,
			final Handler callback) {
		if (Until.StrIsNull(url))
			return null;
		Bitmap cached = getCached(url);
		// While the list is not idle, only the cache is checked, so scrolling starts no downloads;
		// the caller has to ask again once scrolling stops.
		if (cached != null || !isIdle)
			return cached;
		synchronized (sLoading) {
			// add returns false when the URL is already loading. That caller gets null and never a
			// message, because only the first request's Handler is notified.
			if (!sLoading.add(url))
				return null;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = download(url);
				synchronized (sLoading) {
					// Cleared before the result is posted, so a later call can retry when this
					// download failed.
					sLoading.remove(url);
				}
				if (bitmap != null)
					Message.obtain(callback, tag, bitmap).sendToTarget();
			}
		}.start();
		return null;
	}

	public static void loadImage(Context context, String url, final ImageView imageView) {
		// The Handler binds to the calling thread's Looper, so this must run on such a thread,
		// normally the UI thread, where the bitmap is then set.
		Bitmap bitmap = loadBitmap(context, url, 0, true, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageView.setImageBitmap((Bitmap) msg.obj);
			}
		});
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	/**
	 * Loads on the calling thread.
	 */
	public static Bitmap getBitmap(Context context, String url) {
		if (Until.StrIsNull(url))
			return null;
		Bitmap cached = getCached(url);
		return cached != null ? cached : download(url);
	}

	private static Bitmap getCached(String url) {
		synchronized (sCache) {
			SoftReference<Bitmap> ref = sCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * Errors are logged and return null, and a stream that decodes to null is not cached.
	 */
	private static Bitmap download(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(Config.mOutTime);
			conn.setReadTimeout(Config.mOutTime);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				synchronized (sCache) {
					sCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
			return bitmap;
		} catch (Exception e) {
			Until.Log("image failed: " + url);
			return null;
		}
	}
}
