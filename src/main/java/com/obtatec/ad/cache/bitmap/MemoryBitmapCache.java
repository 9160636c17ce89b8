/*
 * Holds decoded bitmaps by URL in an LruCache, which evicts the least recently used ones when
 * full.
 */
package com.obtatec.ad.cache.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.obtatec.ad.util.DeviceInfo;

/**
 * In-memory tier of BitmapLoader, bounded by the app's memory class.
 */
public class MemoryBitmapCache {
	private LruCache<String, Bitmap> cache;

	public MemoryBitmapCache(Context app) {
		// sizeOf measures each entry with getBitmapByteCount, so the limit from getMemoryLimit
		// must be in the same unit.
		cache = new LruCache<String, Bitmap>(DeviceInfo.getMemoryLimit(app)) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return DeviceInfo.getBitmapByteCount(bitmap);
			}
		};
	}

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void clear() {
		cache.evictAll();
	}
}
