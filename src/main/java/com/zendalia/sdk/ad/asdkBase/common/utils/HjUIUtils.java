/*
 * Holds the application context and a main-looper Handler that the rest of the SDK reads
 * statically. init must run before getContext, getSp, getScreenSize(boolean), the toast or the DPI
 * readers are used. Work reaches the main thread through post, postDelayed and runInMainThread.
 * The class also provides a screen size that can be returned in portrait order, a 500 ms
 * double-click guard and the app's version name.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 全局上下文、主线程调度和屏幕信息
 */
public class HjUIUtils {
	private static Context sContext;
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	private static long lastClickTime;

	public static void init(Context context) {
		// The application context is kept, so no Activity stays in a static field. The argument is
		// used only when the application context is null.
		sContext = getApplicationContext(context);
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static Context getContext() {
		return sContext;
	}

	public static Context getApplicationContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	public static SharedPreferences getSp() {
		return sContext.getSharedPreferences("zendalia_ad", Context.MODE_PRIVATE);
	}

	public static void post(Runnable runnable) {
		sHandler.post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		sHandler.postDelayed(runnable, delayMillis);
	}

	/** null 时清空所有任务 */
	public static void removeCallbacks(Runnable runnable) {
		if (runnable == null) {
			// Passing null also drops every pending post made by other code that shares this
			// handler.
			sHandler.removeCallbacksAndMessages(null);
		} else {
			sHandler.removeCallbacks(runnable);
		}
	}

	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the runnable runs before this method returns; on any other thread
			// it runs later.
			runnable.run();
		} else {
			post(runnable);
		}
	}

	public static void showToastSafe(final String text) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static int[] getScreenSize(boolean fix) {
		return getScreenSize(sContext, fix);
	}

	/** {宽, 高}；fix 为 true 时按竖屏返回（宽取较小值） */
	public static int[] getScreenSize(Context context, boolean fix) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		if (fix && w > h) {
			// A 1920x1080 landscape screen with fix set gives {1080, 1920}; without fix it stays
			// {1920, 1080}.
			return new int[] { h, w };
		}
		return new int[] { w, h };
	}

	public static void removeSelf(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// The guard is shared by the whole process, so a check within 500 ms of any earlier check
		// counts as fast. The stored time is updated either way.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static String getAppVer() {
		try {
			String name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSdkPk() {
		return "com.zendalia.sdk.ad";
	}

	public static float getDPI() {
		return sContext.getResources().getDisplayMetrics().density;
	}

	public static double getDeviceDPI() {
		return sContext.getResources().getDisplayMetrics().densityDpi;
	}
}
