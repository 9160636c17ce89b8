/*
 * Logs any uncaught exception, then passes it on to the default handler captured at construction,
 * or exits with status 10 when there was none.
 */
package com.obtatec.exception;

import com.obtatec.ad.util.AdLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = CrashHandler.class.getName();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		// Read once here, so the handler that was the default at construction is the one it chains
		// to.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		AdLogger.logException(TAG, AdLogger.buildCallTag("uncaughtException"),
				ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			System.exit(10);
		}
	}
}
