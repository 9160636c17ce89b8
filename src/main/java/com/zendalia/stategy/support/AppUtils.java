package com.zendalia.stategy.support;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers the UI calls; resource, thread and view work goes through {@link AppUtils2}.
 */
public class AppUtils {

    public static String getString(int id) {
        return AppUtils2.getString2(id);
    }

    public static String[] getStringArray(int id) {
        return AppUtils2.getStringArray2(id);
    }

    public static int getColor(int id) {
        return AppUtils2.getColor2(id);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AppUtils2.getAppContext());
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils2.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        AppUtils2.postToMainDelayed(task, delayMillis);
    }

    public static boolean postToMainDelayed(Runnable task, long delayMillis) {
        return AppUtils2.postToMainDelayed(task, delayMillis);
    }

    public static void runOnUiThread(Runnable task) {
        AppUtils2.runOnUiThread(task);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void detachFromParent(View view) {
        removeFromParent(view);
    }

    /** Starts the app's launcher activity; throws when the package has none. */
    public static void launchApp(String pkg) {
        Context ctx = AppUtils2.getAppContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppUtils2.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** External zendalia/wanka/download, made when missing. */
    public static File getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.downloadDir);
        dir.mkdirs();
        return dir;
    }

    /** A new file in the download folder, or null when there is no external storage. */
    public static File createDownloadFile() {
        if (!hasSdCard()) return null;
        return new File(getDownloadDir(), System.currentTimeMillis() + ".apk");
    }

    /** The text with [start,end) coloured, and underlined when it is a link. */
    public static CharSequence highlightText(String text, int start, int end, boolean link) {
        SpannableString span = new SpannableString(text);
        if (start < 0 || end > text.length() || start >= end) return span;
        span.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x66, 0x00)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (link) {
            span.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void installApk(String path, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }
}
