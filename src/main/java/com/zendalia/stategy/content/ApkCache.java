/*
 * Picks the location of the downloaded APK, records when a download finished and hands the file to
 * the system installer. getFile, getApkFile and getCacheFile return the same path, so downloading
 * and installing always use one file. save is meant for a complete file: it commits the timestamp
 * and then starts the install.
 */
package com.zendalia.stategy.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zendalia.stategy.support.Constants;

import java.io.File;

/**
 * Where the offered app's APK (掌上玩咖, the gift app) is downloaded, and its install.
 * The file is external zendalia/wanka/download/wanka.apk; getFile() is null without external storage.
 * A finished download is noted in the prefs file Constants.downloadIndexKey (file name -> time).
 */
public class ApkCache {

    static final String FILE_NAME = "wanka.apk";
    private final Context context;

    public ApkCache(Context context) {
        this.context = context;
    }

    public File getFile() {
        // Without mounted external storage, callers get null and must skip the download and the
        // install.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.downloadDir);
        // mkdirs does nothing when the directory already exists, so calling it on every lookup is
        // harmless.
        dir.mkdirs();
        return new File(dir, FILE_NAME);
    }

    public File getApkFile() {
        return getFile();
    }

    public File getCacheFile() {
        return getFile();
    }

    /** Asks the system installer for the file. */
    public void installApk(File file, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because ctx may be a Context that is not an Activity, such as the one save falls
        // back to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /** Notes the finished download and starts its install. */
    public void save(File file, Activity activity) {
        context.getSharedPreferences(Constants.downloadIndexKey, Context.MODE_PRIVATE).edit()
                .putLong(file.getName(), System.currentTimeMillis()).commit();
        // Falls back to the stored context when no activity is given.
        installApk(file, activity != null ? activity : context);
    }
}
