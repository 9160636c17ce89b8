/*
 * Click handler that passes a finished download to ApkCache.installApk, but only when its a field
 * holds a File that exists as a regular file. Otherwise the click does nothing.
 */
package com.zendalia.stategy.ui.activity;

import android.view.View;

import com.a.a.e.e;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.global.MyApplication;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
    final MainActivity activity;
    final e downloadFile;
    
    @Override
    public void onClick(View v) {
        // A new ApkCache is built on every click from the application context.
        ApkCache apkCache = new ApkCache(MyApplication.getAppContext());
        if (downloadFile != null && apkCache != null) {
            // a is cast to File, so whenever it is non-null it must hold a File.
            if (downloadFile.a != null && ((File) downloadFile.a).isFile()) {
                apkCache.installApk((File) downloadFile.a, MyApplication.getAppContext());
            }
        }
    }

    InstallClickListener(MainActivity activity, e downloadFile) {
        this.activity = activity;
        this.downloadFile = downloadFile;
    }
}
