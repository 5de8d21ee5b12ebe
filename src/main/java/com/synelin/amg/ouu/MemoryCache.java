package com.synelin.amg.ouu;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps by url, held softly so the system can take them back under memory pressure.
 */
public class MemoryCache {

	/**
	 * A concurrent map for callers on several threads. It takes no null key or value, hence put's
	 * check.
	 */
	private final Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public Bitmap get(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		// The system may have cleared the bitmap; a cleared entry reads as missing.
		return ref == null ? null : ref.get();
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public void remove(String url) {
		cache.remove(url);
	}

	public void clear() {
		cache.clear();
	}
}
