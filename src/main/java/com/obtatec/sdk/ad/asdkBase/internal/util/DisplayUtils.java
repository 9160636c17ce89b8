/*
 * Holds the process-wide application context and a main-thread Handler, and builds UI-thread
 * dispatch, screen metrics, preferences, package info and version helpers on them. init must be
 * called before most other methods, which read these static fields directly; DeviceInfo,
 * SeedProvider and ToastRunnable also take their context from here. It keeps the time of the last
 * accepted click for the rapid-click check and reports a fixed SDK version string.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public class DisplayUtils {

	private static long lastClickTime; // 上次点击时间

	/**
	 * Set by init to the application context rather than the caller's context, so a passed
	 * Activity is not held in a static field.
	 */
	private static Context appContext;
	private static Handler mainHandler;

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Synchronized with getHandler; the handler is created once, while later calls replace
	 * appContext but keep the first handler.
	 */
	public static synchronized void init(Context context) {
		appContext = toApplicationContext(context);
		if (mainHandler == null) {
			mainHandler = new Handler(getContext().getMainLooper());
		}
	}

	/**
	 * Detaches v only when its parent is a ViewGroup; a null view or a view without a parent is
	 * left alone.
	 */
	public static void removeSelf(View v) {
		AdLog.info(" -----  removeSelf  -----");
		if (v != null) {
			ViewParent parentViewGroup = v.getParent();
			if (parentViewGroup != null && parentViewGroup instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) parentViewGroup;
				vg.removeView(v);
			}
		}
	}

	/**
	 * Runs r at once when already on the main looper; otherwise it is queued on mainHandler and
	 * runs after the caller returns.
	 */
	public static void runOnUiThread(Runnable r) {
		if (isUiThread()) {
			r.run();
		} else {
			postToUiThread(r);
		}
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		getHandler().postDelayed(r, delayMillis);
	}

	public static void showToast(String msg) {
		runOnUiThread(new ToastRunnable(msg));
	}

	/**
	 * A null context falls back to the stored one, and any exception yields {0, 0}. With fix true
	 * and the device not in portrait, width and height are swapped, so a 1920x1080 landscape
	 * display reports {1080, 1920}.
	 */
	public static int[] getScreenSize(Context context, boolean fix) {
		int[] size;
		try {
			if (context == null) {
				context = getContext();
			}
			WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wManager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			if (fix && !isPortrait()) {
				int w = width;
				width = height;
				height = w;
			}
			size = new int[] { width, height };
		} catch (Exception e) {
			e.printStackTrace();
			size = new int[] { 0, 0 };
		}

		return size;
	}

	public static int[] getScreenSize(boolean fix) {
		return getScreenSize(null, fix);
	}

	public static Context toApplicationContext(Context context) {
		Context result = context.getApplicationContext();
		if (result == null) {
			result = context;
		}
		return result;
	}

	/**
	 * All callers share this one private preferences file; SeedProvider caches the IMEI in it
	 * under the key "imei".
	 */
	public static SharedPreferences getSharedPreferences() {
		return getContext().getSharedPreferences(
				"gionee_ad_info", Context.MODE_PRIVATE);
	}

	public static void postToUiThread(Runnable r) {
		getHandler().post(r);
	}

	public static synchronized Handler getHandler() {
		return mainHandler;
	}

	public static void removeCallbacks(Runnable r) {
		getHandler().removeCallbacks(r);
	}

	/**
	 * The UI thread is the one that runs the main looper.
	 */
	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static Resources getResources() {
		Context context = getContext();
		return context.getResources();
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			PackageManager pm = getContext().getPackageManager();
			info = pm.getPackageInfo(getContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Any orientation other than portrait, including undefined, counts as not portrait.
	 */
	public static boolean isPortrait() {
		Context context = getContext();
		Configuration configuration = context.getResources().getConfiguration();
		int ori = configuration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return false;
	}

	/**
	 * A rapid click does not move lastClickTime, so taps every 300 ms alternate: with an accepted
	 * tap at 0, the tap at 300 is rapid and the one at 600 is accepted. An interval of zero or
	 * less is also accepted.
	 */
	public static boolean isRapidClick() {
		long nowTime = System.currentTimeMillis();
		long interval = nowTime - DisplayUtils.lastClickTime;
		boolean result;
		if (0 < interval && interval < 500) {
			result = true;
		} else {
			// only a click that is not rapid becomes the new reference time
			DisplayUtils.lastClickTime = nowTime;
			result = false;
		}
		return result;
	}

	public static float getDensity() {
		Context context = DisplayUtils.getContext();
		WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowService.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.4.8". A
	 * missing part counts as 0.
	 */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// The first nonzero difference is returned, so its sign gives the order; "1.4.8"
			// against "1.10" gives 4 - 10 = -6. A non-numeric part throws NumberFormatException.
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}


	/**
	 * Cuts the class name before ".asdkBase", giving "com.obtatec.sdk.ad". Throws if the marker is
	 * absent.
	 */
	public static String getBasePackage() {
		String packagePath = DisplayUtils.class.getName();
		return packagePath.substring(0, packagePath.indexOf(".asdkBase"));
	}
	
	private static final String SDK_VERSION = "1.4.8";
}
