/*
 * Keeps the API 12 getByteCount call in one annotated place; it returns the bitmap's pixel memory
 * in bytes.
 */
package com.obtatec.ad.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

class BitmapHelper {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	static int getByteCount(Bitmap bitmap){
		return bitmap.getByteCount();
	}
}
