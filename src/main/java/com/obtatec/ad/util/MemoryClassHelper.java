package com.obtatec.ad.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;

class MemoryClassHelper {
	/**
	 * Needs API level 11. Callers must check the SDK level before calling.
	 */
	@TargetApi(11)
	static int getLargeMemoryClass(ActivityManager activityManager){
		return activityManager.getLargeMemoryClass();
	}
}
