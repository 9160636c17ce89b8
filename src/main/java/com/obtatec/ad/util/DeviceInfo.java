/*
 * Gathers device and environment facts for the ad code and offers small shared helpers for
 * scheduling, main-thread posting and stream handling. Identity and region live in static fields
 * that start with placeholder values and change only when initImei, initUic, initTestMode and
 * initRegion run. initRegion reads imei and testMode, so it gives a meaningful answer only after
 * initImei and initTestMode. SIM operator codes come from DeviceProperties, where a comma in the
 * operator property marks several SIMs whose codes getSplitPart picks apart. getUserAgent combines
 * these facts with the AES-encrypted IMEI for HttpUtils.
 */
package com.obtatec.ad.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obtatec.ad.cache.AdType;
import com.obtatec.ad.cache.BaseAd;
import com.obtatec.ad.cache.BaseJob;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	private static final String TAG = DeviceInfo.class.getSimpleName();
	/**
	 * Placeholder until initImei finds a non-empty device id; isInvalidImei rejects this default.
	 */
	private static String imei = "000000000000000";
	private static String uic = "000000000000000";
	private static boolean testMode = false;
	/**
	 * Only initRegion changes it, and only to "foreign"; nothing sets it back.
	 */
	private static String region = "china";

	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread whatever
	 * thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 取得一个Bitmap对象占用的内存空间
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static int getBitmapByteCount(Bitmap bitmap) {
		int n;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Counts the whole allocation, which can exceed the pixel data when a bitmap reuses a
			// larger buffer.
			n = bitmap.getAllocationByteCount();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			n = BitmapHelper.getByteCount(bitmap);
		} else {
			// Oldest fallback: bytes per row times the number of rows.
			n = bitmap.getRowBytes() * bitmap.getHeight();
		}

		if (n < 0) {
			throw new IllegalStateException("Negative size: " + bitmap);
		}

		return n;
	}
	
	public static long getEpochDay(long time) {
        // Offset from UTC for this instant, including daylight saving; adding it before the
        // integer division counts days in local time. Example: at UTC+8 (28,800,000 ms), time
        // 57,600,000 becomes 86,400,000 and divides to day 1, although the UTC day is 0.
        int offset = TimeZone.getDefault().getOffset(time);
        return (time + offset)/AlarmManager.INTERVAL_DAY;
    }

	public static boolean isSameDay(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// The span check rules out times a day or more apart before the local day numbers are
		// compared.
		return diff < AlarmManager.INTERVAL_DAY && diff > -AlarmManager.INTERVAL_DAY
				&& getEpochDay(now) == getEpochDay(time);
	}

	public static String getAdStatusText(int status) {
		// Codes other than -10, 1, 2 and 3 give "unknow".
		switch (status) {
		case -10:
			return "不支持的广告类型";
		case 1:
			return "打开";
		case 2:
			return "关闭";
		case 3:
			return "管理员关闭";
		default:
			return "unknow";
		}
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			// An absent or empty Android ID becomes a fixed all-zero string, so callers never get
			// null.
			androidId = "000000000000000";
		}
		return androidId;
	}

	public static boolean isActivityFinished(Activity activity) {
		return activity == null || activity.isFinishing();
	}

	public static String getAdTypeName(AdType adType) {
		switch (adType) {
		case BANNER:
			return "banner";
		case SPLASH:
			return "开屏";
		case INTERSTITIAL:
			return "插屏";
		case APPWALL:
			return "应用墙";
		case GRID_APPWALL:
			return "橱窗";
		case NATIVE:
			return "原生";
		default:
			return "unknow";
		}
	}

	public static boolean cancelJob(ScheduledThreadPoolExecutor executor,
			RunnableScheduledFuture<?> future) {
		if (future == null) {
			return false;
		}
		// Removes the task only while it is still queued; a running or finished job is not
		// interrupted, and false comes back.
		return executor.remove(future);
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	public static String getSplitPart(String str, int index) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		// Without a comma the whole string is returned whatever the index. With one, split drops
		// trailing empty parts: "46000,46001" gives "46001" for index 1, but "46000," gives "" for
		// index 1.
		if (hasComma(str)) {
			String[] parts = str.split(",");
			if (parts == null || parts.length < index + 1) {
				return "";
			}

			return parts[index];
		}

		return str;
	}

	public static RunnableScheduledFuture<?> scheduleJob(ScheduledThreadPoolExecutor executor,
			BaseJob baseJob, int delay) {
		RunnableScheduledFuture<?> future = null;
		try {
			// The delay is in seconds. The cast holds because ScheduledThreadPoolExecutor wraps
			// scheduled tasks in RunnableScheduledFuture.
			future = (RunnableScheduledFuture<?>) executor.schedule(baseJob, delay,
					TimeUnit.SECONDS);
		} catch (RejectedExecutionException e) {
			AdLogger.debug(TAG, "submitJob reject, maybe destroy");
		} catch (Exception e) {
			AdLogger.logException(TAG, "submitJob", e);
		}

		// Null when the executor refused the job, for example after shutdown, or on any other
		// failure; cancelJob accepts this null.
		return future;
	}

	public static void stopTask(BaseAd baseAd) {
		if (baseAd != null) {
			baseAd.cancel();
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}
	
	public static void postToMainDelayed(Runnable runnable,long delayMillis){
		mainHandler.postDelayed(runnable, delayMillis);
	}

	public static void removeFromMain(Runnable runnable) {
		// Removes only pending posts of this same Runnable instance; one that is already running
		// is not stopped.
		mainHandler.removeCallbacks(runnable);
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getImei() {
		return imei;
	}

	public static String getUic() {
		return uic;
	}

	public static String getSlotOperator(int slot) {
		String operator = "";
		// With a comma-separated operator property the slot selects a part. Otherwise slots 0 and
		// 1 read separate properties, and any other slot gives "".
		if (isMultiSim()) {
			operator = getSimPart(slot);
		} else {
			switch (slot) {
			case 0:
				operator = DeviceProperties.getOperatorNumeric("");
				break;
			case 1:
				operator = DeviceProperties.getOperatorNumeric2("");
				break;
			default:
				break;
			}
		}

		return operator;
	}

	private static String getSimPart(int slot) {
		String data = DeviceProperties.getOperatorNumeric("");
		return getSplitPart(data, slot);
	}

	public static void initImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				// Any exception here, such as a missing phone-state permission, is logged and
				// leaves the previous value in place.
				String id = tm.getDeviceId();
				if (!TextUtils.isEmpty(id)) {
					imei = id;
				}
			} catch (Exception ex) {
				AdLogger.logError(TAG, AdLogger.buildCallTag("setImei") + ex.toString());
			}
		}
	}

	public static boolean isInvalidImei(String imei) {
		String imei_prefix = "000000000";
		if (TextUtils.isEmpty(imei) || imei.equals(imei_prefix + "000000")
				|| imei.equals(imei_prefix + "00000")) {
			return true;
		}
		// Anything shorter than fourteen characters is also rejected and logged; for example,
		// "12345" is invalid.
		if ((imei_prefix + "00000").length() > imei.length()) {
			AdLogger.logError(TAG, "error imei is " + imei);
			return true;
		}
		return false;
	}

	public static void initUic(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String id = tm.getDeviceId();
			// A null, empty or placeholder device id falls back to the Android ID, which itself
			// falls back to zeros.
			if (DeviceInfo.isInvalidImei(id)) {
				uic = getAndroidId(context);
			} else {
				uic = id;
			}
		} catch (Exception ex) {
			AdLogger.logError(TAG, AdLogger.buildCallTag("setUic") + ex.toString());
		}
	}

	// Test mode is on when the test package is installed
	public static void initTestMode(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// Only the success of the lookup matters. NameNotFoundException leaves testMode
			// unchanged, and nothing sets it back to false once it is true.
			pm.getPackageInfo("com.obtatec.testad.testmode", PackageManager.GET_ACTIVITIES);
			testMode = true;
			AdLogger.debug(TAG, "is test mode");
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public static boolean hasComma(String str) {
		return str.contains(",");
	}

	public static String toHexString(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// No zero padding: 'a' gives "61" but a tab gives "9", so the output length varies per
			// character.
			sb.append(Integer.toHexString(str.charAt(i)));
		}
		return sb.toString();
	}

	public static String getSimSlotValue(int slot) {
		return getSimPart(slot);
	}

	public static SimType getSimType() {
		// The MTK flag is checked first, so a device flagged both ways counts as MTK.
		if (DeviceProperties.mtkGeminiSupported) {
			return SimType.MTK_MULTISIM;
		}
		if (DeviceProperties.multiSim) {
			return SimType.QC_MULTISIM;
		}
		return SimType.SINGLE_SIM;
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return kgm.inKeyguardRestrictedInputMode();
	}

	public static String getRegion() {
		return region;
	}

	public static String getPrimarySim() {
		String sim = "";
		SimType simType = getSimType();
		switch (simType) {
		case MTK_MULTISIM: {
			sim = getSlotOperator(0);
			break;
		}
		case QC_MULTISIM: {
			sim = getSimSlotValue(0);
			break;
		}
		default: {
			sim = DeviceProperties.getOperatorNumeric("");
			break;
		}
		}
		// Empty strings and the literal "null" in any case become ""; a comma list is cut to its
		// first code.
		if (isValidSimString(sim)) {
			if (hasComma(sim)) {
				sim = getSplitPart(sim, 0);
			}
		} else {
			sim = "";
		}

		return sim;
	}

	public static String getSecondSimOperator() {
		String sim = "";
		SimType simType = getSimType();
		switch (simType) {
		case MTK_MULTISIM: {
			sim = getSlotOperator(1);
			break;
		}
		case QC_MULTISIM: {
			sim = getSimSlotValue(1);
			break;
		}
		// Single-SIM devices always get "" here.
		default: {
			break;
		}
		}
		if (!isValidSimString(sim)) {
			sim = "";
		}

		return sim;
	}

	private static boolean isValidSimString(String sim) {
		if (TextUtils.isEmpty(sim) || "null".equalsIgnoreCase(sim)) {
			return false;
		}

		return true;
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static boolean isForeignRegion(Context context) {
		// A placeholder IMEI or test mode always keeps the default region.
		if (isInvalidImei(imei)) {
			return false;
		}
		if (isTestMode()) {
			return false;
		}

		TelephonyManager telManager = getTelephonyManager(context);
		Locale locale = Locale.getDefault();

		String localState = Locale.getDefault().getCountry().toLowerCase(locale);
		String networkState = telManager.getNetworkCountryIso().toLowerCase(locale);
		// The network country wins over the locale: network "us" makes the device foreign even
		// with a Chinese locale. Only when the network country is empty does the locale country
		// decide.
		if (networkState != null && networkState.length() > 0) {
			return networkState.compareTo("cn") != 0;
		}

		if (localState == null || localState.length() <= 0) {
			return false;
		}

		return localState.compareTo("cn") != 0;
	}

	public static void initRegion(Context context) {
		if (isForeignRegion(context)) {
			region = "foreign";
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		try {
			// getRealMetrics is looked up by reflection and includes the system bars. If it is
			// missing or fails, getMetrics gives the app-visible size instead. The result is width
			// then height in the current orientation.
			Method mt = disp.getClass().getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
			mt.invoke(disp, dm);
		} catch (Exception e) {
			disp.getMetrics(dm);
		}

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		return new int[] { w, h };
	}

	public static int getMemoryLimit(Context context) {
		int BYTES_PER_MB = 1048576;
		int CACHE_DIVISOR = 7;

		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		boolean largeHeap = (appInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;

		int memoryClass = mgr.getMemoryClass();
		// The larger class applies only when the manifest requests a large heap and the API level
		// provides it.
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = MemoryClassHelper.getLargeMemoryClass(mgr);
		}

		// One seventh of the heap class in bytes; the long cast keeps large classes from
		// overflowing int. Example: a 64 MB class gives 67,108,864 / 7 = 9,586,980.
		return (int) (memoryClass * (long) BYTES_PER_MB / CACHE_DIVISOR);
	}

	private static String getVersionSuffix() {
		String version = DeviceProperties.romVersion;

		int index = indexOfFirstDigit(version);

		// Keeps the text from the first digit to the end, so "V3.2" gives "3.2"; with no digit the
		// whole string is kept.
		return version.substring(index);
	}

	private static int indexOfFirstDigit(String str) {
		int index = 0;
		Pattern patent = Pattern.compile("\\d");
		Matcher matcher = patent.matcher(str);
		if (matcher.find()) {
			String subStr = matcher.group();
			if (subStr == null || "".equals(subStr)) {
				return index;
			}

			index = matcher.start();
		}

		return index;
	}

	// 生成User-Agent
	public static String getUserAgent(String imei) {
		String UA = "";
		try {
			// Looks up a class by name and calls its static getUAString; the class object passed
			// to invoke is ignored for a static method. If the class or method is absent, or the
			// call fails, the catch builds the string itself.
			Class<?> productConfig = Class.forName("com.amigo.utils.ProductConfiguration");
			Method method = productConfig.getMethod("getUAString", String.class);
			UA = (String) method.invoke(productConfig, imei);
		} catch (Exception e) {
			String manufacturer = DeviceProperties.brand;
			String model = DeviceProperties.model;
			String extModel = DeviceProperties.extModel;
			String version = getVersionSuffix();

			String language = Locale.getDefault().getLanguage();
			String locale = Locale.getDefault().getCountry()
					.toLowerCase(Locale.CHINESE);

			// The Id field carries the IMEI as AES hex from AesUtils, which is empty if encryption
			// failed.
			UA = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE +
			";" + " " + language + "-" + locale + ";" + manufacturer
					+ "-" + model + "/" + extModel +
					" Build/IMM76D)" + " AppleWebKit534.30(KHTML,like Gecko)"
					+ "Version/4.0 Mobile Safari/534.30 Id/" + AesUtils.encryptString(imei) + " RV/" + version;
		}

		return UA;
	}

	public static final boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	private static boolean isMultiSim() {
		String data = DeviceProperties.getOperatorNumeric("");
		// A comma in the operator property means more than one SIM was reported.
		return data.contains(",");
	}

	public static boolean isLandscape(Context context) {
		Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		return (ori == Configuration.ORIENTATION_LANDSCAPE);
	}

	public static byte[] readAllBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int c;
		try {
			// Reads in 1 KB chunks until the end of the stream.
			while ((c = stream.read(buf)) != -1) {
				outputstream.write(buf, 0, c);
			}
		} finally {
			// The stream is closed even when a read throws, so callers must not reuse it.
			closeQuietly(stream);
		}

		return outputstream.toByteArray();
	}
}
