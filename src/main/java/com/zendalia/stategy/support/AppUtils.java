/*
 * Static helpers for network state, dates, views, clipboard, intents, resources, toasts and
 * hashing, reached through the application context or the current BaseActivity. Thread-sensitive
 * calls go through isMainThread: they run at once on the main thread and are otherwise posted to
 * the main handler. Most toast helpers end in showToastInActivity; showToastFromContext takes its
 * own context instead. dispatchPendingMessage pumps one main-queue message by reflection.
 * getFileMd5 feeds a file through MessageDigest in chunks and formats the digest as fixed-width
 * hex.
 */
package com.zendalia.stategy.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers over the application context, main thread, main handler and current activity.
 * They need MyApplication.onCreate to have run, because the context, handler and main thread are
 * null until then.
 */
public class AppUtils {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getAppContext());
    }

    /**
     * True only when an active network exists, is connected and is Wi-Fi. A connected mobile
     * network, no active network or a missing ConnectivityManager all give false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same result as isWifiConnected.
     */
    public static boolean isWifi() {
        return isWifiConnected();
    }

    /**
     * Compares calendar year and day of year in the default time zone, e.g. 23:59 and 00:01 of the
     * next day give false, and day 5 of two different years gives false because YEAR differs.
     */
    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount gives false.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void removeFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Same as removeFromParent.
     */
    public static void detachFromParent(View view) {
        removeFromParent(view);
    }

    /** Starts the app's launcher activity; throws when the package has none. */
    public static void launchApp(String pkg) {
        Context ctx = getAppContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** External zendalia/wanka/download, made when missing. */
    public static File getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.downloadDir);
        // mkdirs returns false when the folder already exists, so its result says nothing about
        // failure and is not checked.
        dir.mkdirs();
        return dir;
    }

    /** A new file in the download folder, or null when there is no external storage. */
    public static File createDownloadFile() {
        if (!hasSdCard()) return null;
        // Only a path is made, not a file. The name is the current time in milliseconds, e.g. time
        // 12345 gives 12345.apk, so two calls in the same millisecond get the same name.
        return new File(getDownloadDir(), System.currentTimeMillis() + ".apk");
    }

    /** The text with [start,end) coloured, and underlined when it is a link. */
    public static CharSequence highlightText(String text, int start, int end, boolean link) {
        SpannableString span = new SpannableString(text);
        // Bad ranges return the text uncoloured, e.g. start 3 with end 3, a negative start, or an
        // end past the length.
        if (start < 0 || end > text.length() || start >= end) return span;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from taking the
        // colour.
        span.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x66, 0x00)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (link) {
            span.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void installApk(String path, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the intent to the system installer; NEW_TASK covers
        // a ctx that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

	public static Context getAppContext() {
		return MyApplication.getAppContext();
	}

	public static Thread getMainThread() {
		return MyApplication.getMainThread();
	}

	public static long getMainThreadId() {
		return getMainThread().getId();
	}

	/**
	 * 根据手机的分辨率 从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(int dp) {
		// Adding 0.5 before the int cast rounds to nearest for non-negative values. For example, 3
		// dp at density 1.5 is 4.5, which becomes 5 px.
		float density = getAppContext().getResources().getDisplayMetrics().density;
		// For negative dp the cast truncates toward zero, e.g. -2 dp at density 1.5 is -3 + 0.5 =
		// -2.5, which becomes -2, not -3.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 根据手机的分辨率 从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDp(int px) {
		float density = getAppContext().getResources().getDisplayMetrics().density;
		// For example, 5 px at density 1.5 is 3.33, which rounds to 3 dp.
		return (int) (px / density + 0.5f);
	}

	public static Handler getMainHandler() {
		return MyApplication.getMainHandler();
	}

	/**
	 * Both post helpers return false when the message could not be queued, such as when the looper
	 * is quitting; delayMillis counts from now.
	 */
	public static boolean postToMainDelayed(Runnable task, long delayMillis) {
		return getMainHandler().postDelayed(task, delayMillis);
	}

	public static boolean postToMain(Runnable task) {
		return getMainHandler().post(task);
	}

	/**
	 * Drops only pending posts of this exact Runnable instance; a run already in progress is not
	 * stopped.
	 */
	public static void removeFromMain(Runnable task) {
		getMainHandler().removeCallbacks(task);
	}

	/**
	 * The view is inflated with no parent, so the root's XML layout params are not applied until a
	 * caller attaches it.
	 */
	public static View inflateView(int resId) {
		return LayoutInflater.from(getAppContext()).inflate(resId, null);
	}

	public static Resources getResources() {
		return getAppContext().getResources();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}
	
	public static String[] getStringArray(int id){
		return getResources().getStringArray(id);
	}
	
	/**
	 * Converts the dimension to whole pixels, and any nonzero size becomes at least 1 px.
	 */
	public static int getDimensionPixelSize(int id){
		return getResources().getDimensionPixelSize(id);
	}

	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}
	
	public static int getColor(int id){
		return getResources().getColor(id);
	}
	
	public static ColorStateList getColorStateList(int id){
		return getResources().getColorStateList(id);
	}
	
	public static SharedPreferences getSharedPreferences(String name){
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		return getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	/**
	 * 判断当前线程是否是UI线程
	 */
	public static boolean isMainThread() {
		// This is only valid after MyApplication has stored the main thread; before that
		// getMainThread() returns null.
		return Thread.currentThread().getId() == getMainThreadId();
	}
	
	/**
	 * On the main thread the task runs before this returns. From any other thread it is only
	 * queued and runs later.
	 */
	public static void runOnUiThread(Runnable task){
		if(isMainThread()){
			task.run();
		}else{
			postToMain(task);
		}
	}
	
	public static void startActivity(Intent intent){
		BaseActivity currentActivity = BaseActivity.getCurrent();
		// With a current BaseActivity, the new screen starts from it and joins its task.
		if (currentActivity != null) {
			currentActivity.startActivity(intent);
		} else {
			// Starting an activity from the application context instead of an activity requires
			// NEW_TASK, or the platform throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		}
	}
	
	public static void startActivityForResult(Intent intent, int requestCode){
		BaseActivity currentActivity = BaseActivity.getCurrent();
		// With no current activity the request is dropped, and no result will ever arrive.
		if(currentActivity != null){
			currentActivity.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void finishCurrentActivity(){
		BaseActivity currentActivity = BaseActivity.getCurrent();
		if(currentActivity != null){
			currentActivity.finish();
		}
	}
	
	/**
	 * The string is looked up on the calling thread; only showing it moves to the main thread.
	 */
	public static void showToast(int id, int duration){
		showToast(getString(id), duration);
	}
	
	public static void showShortToast(String message){
		// Toasts must be shown on the main thread, so other threads post a task that shows the
		// toast there.
		if(isMainThread()){
			showToastInActivity(message, Toast.LENGTH_SHORT);
		}else{
			postToMain(new ToastTextTask(message));
		}
	}
	
	/**
	 * The duration passes through unchanged, so callers choose Toast.LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void showToast(String message, int length){
		if(isMainThread()){
			showToastInActivity(message, length);
		}else{
			postToMain(new ToastDurationTask(message, length));
		}
	}
	
	/**
	 * When no BaseActivity is current, the toast is silently dropped.
	 */
	static void showToastInActivity(String message, int duration){
		BaseActivity currentActivity = BaseActivity.getCurrent();
		if(currentActivity != null){
			Toast.makeText(currentActivity, message, duration).show();
		}
	}
	
	/**
	 * Same as showToastInActivity with LENGTH_LONG fixed.
	 */
	private static void showLongToastInActivity(String message){
		BaseActivity currentActivity = BaseActivity.getCurrent();
		if(currentActivity != null){
			Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
		}
	}
	
	private static MessageQueue mainQueue;
	private static Method nextMethod;
	private static Field targetField;
	private static Method recycleMethod;
	/**
	 * Takes the next message from the queue and dispatches it by hand. The reflection handles are
	 * looked up once and then cached in the static fields above. next() blocks until a message is
	 * available.
	 */
	public static void dispatchPendingMessage() throws Exception{
		// Each handle is checked on its own, so if a lookup throws, earlier handles stay cached
		// and the next call retries only the missing ones.
		if(mainQueue == null){
			Looper mainLooper = Looper.getMainLooper();
			// Looper.myQueue() is static and gives the calling thread's queue; the main looper's own
			// queue is its field (getQueue() needs API 23).
			Field queueField = Looper.class.getDeclaredField("mQueue");
			queueField.setAccessible(true);
			mainQueue = (MessageQueue) queueField.get(mainLooper);
		}
		if(nextMethod == null){
			nextMethod = MessageQueue.class.getDeclaredMethod("next");
			nextMethod.setAccessible(true);
		}
		if(targetField == null){
			targetField = Message.class.getDeclaredField("target");
			targetField.setAccessible(true);
		}
		if(recycleMethod == null){
			// next() marks the message in use, which recycle() refuses from API 21 on; Looper
			// recycles it with recycleUnchecked() there.
			recycleMethod = Message.class.getDeclaredMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "recycleUnchecked" : "recycle");
			recycleMethod.setAccessible(true);
		}
		Message message = (Message) nextMethod.invoke(mainQueue);
		Handler handler = (Handler) targetField.get(message);
		// dispatchMessage runs on the calling thread, whichever that is, not on the handler's
		// looper thread.
		handler.dispatchMessage(message);
		// Once recycled, the message goes back to the pool and must not be touched again.
		recycleMethod.invoke(message);
	}

	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixels of the default display, read from the window service on each call.
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Needs no current BaseActivity and does no thread check; a null ctx or msg shows nothing.
	 */
	public static void showToastFromContext(Context ctx, String msg) {
		if (ctx != null && msg != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static int getScreenDensityDpi() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// Dots per inch, where density equals densityDpi / 160; e.g. 240 dpi is density 1.5, the
		// value dpToPx multiplies by.
		return displayMetrics.densityDpi;
	}
	
	/**
	 * Written by getWifiIp; until then it holds this starting text.
	 */
	private static String macAddress = "00:00:00:00:00:00";
	/**
	 * Returns the Wi-Fi IPv4 address as dotted text, or "" when there is no Wi-Fi service, no
	 * connection info, or any exception. As a side effect it stores the MAC address in macAddress.
	 */
	public static String getWifiIp(Context ctx) {
		String wifiIp = "";
		try {
			WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo info = wm.getConnectionInfo();
				if(info != null) {
					// The MAC is stored before the IP is read, so it is updated even if a later
					// step throws.
					macAddress = info.getMacAddress();
					int ipAsInt = info.getIpAddress();

					StringBuffer sb = new StringBuffer();
					// getIpAddress keeps the first octet in the low byte, e.g. 0x04030201 becomes
					// 1.2.3.4.
					sb.append(( ipAsInt & 0xFF ) ).append( "." );
					// ">>" binds tighter than "&", so each term shifts first and then masks to one
					// octet. The mask also drops the sign bits that ">>" copies in.
					sb.append(( ipAsInt >> 8 & 0xFF ) ).append( "." );
					sb.append(( ipAsInt >> 16 & 0xFF ) ).append( "." );
					sb.append(( ipAsInt >> 24 & 0xFF ) );

					wifiIp = sb.toString();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiIp;
	}
	
	 /**
	    * 把字节数组转换成16进制字符串
	    */
	   private static String bytesToHex (byte[] bytes, int off, int len) {
	        // The buffer is sized for two hex characters per byte. The range from off to off+len
	        // must lie inside the array.
	        StringBuffer buf = new StringBuffer(len * 2);
	        // end is exclusive, e.g. off 2 with len 3 reads indices 2, 3 and 4.
	        int end = off + len;
	        for (int i = off; i < end; i++) {
	        	appendHexByte(bytes[i], buf);
	        }
	        return buf.toString();
	    }
	   
	   /**
	    * Lookup for one nibble: index 0-15 gives its lowercase hex digit, e.g. 11 gives 'b'.
	    */
	   protected static char[] HEX_DIGITS = new char[] {
		    	'0'
		    	,'1'
		    	,'2'
		    	,'3'
		    	,'4'
		    	, '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f'};
	    
	    private static void appendHexByte (byte b, StringBuffer buf) {
	        // Masking before the shift keeps a negative byte's sign out of the index; byte -1
	        // (0xFF) yields "ff".
	        buf.append(HEX_DIGITS[(b & 0xf0) >> 4]);
	        buf.append(HEX_DIGITS[b & 0x0f]);
	    }
	    
	    /**
	     * Covers the whole array.
	     */
	    private static String bytesToHex (byte[] bytes) {
	        return bytesToHex(bytes, 0, bytes.length);
	    }
	 
	    
	    /**
	     * Returns the lowercase 32-character hex MD5 of the file. Returns null if MD5 is
	     * unavailable, and "" if the file can't be opened or a read fails.
	     */
	    public static String getFileMd5(File f){
	    	MessageDigest digest = null;
	    	try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException ignore) {
				return null;
			}
	    	String md5 = "";
	    	// 8 KiB chunks keep memory use fixed whatever the file size.
	    	byte[] buffer = new byte[8192];
			
			InputStream in = null;
			// A null f throws NullPointerException out of this method, since only
			// FileNotFoundException is caught when opening.
			try {
				in = new FileInputStream(f);
			} catch (FileNotFoundException ignore) {
				return "";
			}
			
			try {
				int len = 0;
				// The loop ends on -1 at end of file; an empty file skips it and still yields the
				// digest of no bytes.
				while((len = in.read(buffer)) > 0){
					digest.update(buffer, 0, len);
				}
				byte[] digestBytes = digest.digest();
				// Signum 1 keeps the value positive, but toString drops leading zeros. A digest
				// starting with byte 0x0a yields only 31 characters.
				md5 = new BigInteger(1, digestBytes).toString(16);
				// This left-pads with zeros back to 32 characters.
				md5 = String.format("%32s", md5).replace(' ', '0');
			} catch (IOException e) {
				return "";
			}finally{
				try {
					// in cannot be null here, because a failed open has already returned.
					in.close();
				} catch (IOException ignore) {}
			}
			return md5;
	    }
}
