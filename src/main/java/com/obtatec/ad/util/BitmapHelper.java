package com.obtatec.ad.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

class BitmapHelper {
	/**
	 * Needs API level 12. Callers must check the SDK level before calling.
	 */
	@TargetApi(12)
	static int getByteCount(Bitmap bitmap){
		return bitmap.getByteCount();
	}
}
