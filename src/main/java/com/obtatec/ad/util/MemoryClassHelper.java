/*
 * Keeps the API 11 getLargeMemoryClass call in one annotated place; it returns the large-heap
 * limit in megabytes.
 */
package com.obtatec.ad.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

class MemoryClassHelper {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static int getLargeMemoryClass(ActivityManager activityManager){
		return activityManager.getLargeMemoryClass();
	}
}
