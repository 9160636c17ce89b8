package com.obtatec.ad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatec.ad.util.AdLogger;
import com.obtatec.callback.ByteArrayCallback;

// encapsulate net image load
class NetBitmapCallback implements ByteArrayCallback {
	final BitmapFactory.Options opt;
	final BitmapCallback callback;
	final String url;
	final BitmapLoader loader;
	
	NetBitmapCallback(BitmapLoader loader, BitmapFactory.Options opt,
			BitmapCallback callback, String url){
		this.loader = loader;
		this.opt = opt;
		this.callback = callback;
		this.url = url;
	}


	@Override
	public void onError(Exception e) {
		// Every network failure is reported as 2001.
		e.printStackTrace();
		loader.notifyError(callback, 2001);
	}

	/**
	 * The callback is notified before the bytes are written, so it does not wait for the disk
	 * save.
	 */
	@Override
	public void onData(byte[] data) {
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					opt);
			if (bitmap == null) {
				// Bytes that are no image are reported as a failed load and not cached.
				loader.notifyError(callback, 2001);
				return;
			}
			loader.notifyLoaded(callback, bitmap);
			loader.diskCache.save(url, data);
		} catch (OutOfMemoryError e) {
			AdLogger.logError("BitmapLoader",
					"OutOfMemoryError when loadBitmapFromNet");
			loader.memoryCache.clear();
			loader.notifyError(callback, 1);
		}
	}
}
