package com.obtatec.ad.cache;

import android.graphics.Bitmap;

/**
 * 
 * load bitmap
 * 
 * 
 */
public interface BitmapCallback {
	/**
	 * From BitmapLoader, 1 follows an OutOfMemoryError and 2001 a network failure.
	 */
	public void onError(int code);

	void onLoaded(Bitmap bitmap);
}
