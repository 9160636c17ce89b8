package com.obtatec.ad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.ad.cache.bitmap.DiskBitmapCache;
import com.obtatec.ad.cache.bitmap.MemoryBitmapCache;
import com.obtatec.ad.util.AdLogger;
import com.obtatec.ad.util.HttpGetRequest;

/**
 * 图片下载类 ，负责从缓存加载、或者网络加载图片，图片会存到磁盘
 */
public class BitmapLoader {
	/**
	 * Process-wide; keeps only the application context.
	 */
	private static volatile BitmapLoader instance = null;
	MemoryBitmapCache memoryCache;
	DiskBitmapCache diskCache;

	private BitmapLoader(Context context) {
		Context app = context.getApplicationContext();
		memoryCache = new MemoryBitmapCache(app);
		diskCache = new DiskBitmapCache(app);

	}

	/**
	 * Double-checked locking; volatile makes the instance visible only once fully built. Only the
	 * first caller's context is used.
	 */
	public static BitmapLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (BitmapLoader.class) {
				if (instance == null) {
					instance = new BitmapLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * A null callback drops the event.
	 */
	void notifyError(BitmapCallback callback, int error) {
		if (callback != null) {
			callback.onError(error);
		}
	}

	void notifyLoaded(BitmapCallback callback, Bitmap bitmap) {
		if (callback != null) {
			callback.onLoaded(bitmap);
		}
	}

	private void loadFromNet(final String url, final BitmapFactory.Options opt,
			final BitmapCallback callback) {
		AdLogger.debug("BitmapLoader", "loadBitmap url = " + url
				+ "  from net");
		// The network result is saved to disk only, never to the memory cache.
		HttpGetRequest.requestWithRetry(url, null, new NetBitmapCallback(this,opt,callback,url), 2, 0L);
	}

	/**
	 * load bitmap from memory cache , disk , net
	 * 
	 * @param url
	 * @param options
	 * @param callback
	 */
	public void loadBitmap(String url, BitmapFactory.Options options,
			BitmapCallback callback) {

		// Lookup order is memory, disk, then network; the first tier that answers ends the search.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			notifyLoaded(callback, bitmap);
			AdLogger.debug("BitmapLoader", "loadBitmap url = " + url
					+ "  not in mem");
			return;
		}

		// loadFromDisk also returns true after an OutOfMemoryError, so a failed disk decode does
		// not fall through to the network.
		if (loadFromDisk(url, options, callback)) {
			AdLogger.debug("BitmapLoader", "loadBitmap url = " + url
					+ "  in disk");
			return;
		}

		loadFromNet(url, options, callback);
	}

	/**
	 * 
	 * load bitmap from disk
	 * 
	 * @param url
	 * @param opt
	 * @param callback
	 * @return
	 */

	public boolean loadFromDisk(String url, BitmapFactory.Options opt,
			BitmapCallback callback) {
		boolean ret = true;
		try {
			Bitmap bitmap = diskCache.get(url, opt);
			if (bitmap != null) {
				notifyLoaded(callback, bitmap);
			} else {
				ret = false;
			}
		} catch (OutOfMemoryError e) {
			AdLogger.logError("BitmapLoader",
					"OutOfMemoryError when loadFormDisk");
			// Clearing the memory cache frees room for later loads; the callback gets error 1.
			memoryCache.clear();
			notifyError(callback, 1);
		}
		return ret;
	}
}
