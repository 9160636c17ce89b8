/*
 * Decides whether to offer installing a bundled package. When the package is absent and fewer than
 * maxTipCount offers have been counted, the asset is copied to external storage on a background
 * thread. The caller's handler later gets message what 0 to show the prompt.
 */
package com.zendalia.stategy.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

/**
 * 
 * Handler传进来，用于复制就绪后弹出“是否要安装”的框
 * assetName为安装包位于assets目录下的路径
 *
 */
public class InstallTipHelper {
    public final static String tipSettingsName = "hj_tip_setting";
    public final static String tipCountKey = "hj_tip_count";

    
    // 1. 免流量安装  2. 取消  3. 海量福利，等你来拿
    public final static String installButtonText = "免流量安装";
    public final static String cancelButtonText = "取消";
    public final static String tipMessage = "海量福利，等你来拿！";
    
    private static boolean tipShown = false;

    /**
     * The counter starts at 0, so the first two checks return true and every later one returns
     * false.
     */
    public final static int maxTipCount = 2;
    public final static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static boolean tryInstallFromAssets(Context context,
            String installFileName, Handler handler) {
        boolean canInstall = false;
        // && short-circuits, so the counter only advances when the context and file name are
        // valid; true means the copy was started, not that it finished.
        if(context != null && installFileName != null && !"".equals(installFileName) && shouldShowTip(context)) {
            copyAssetAsync(context, installFileName, externalStorageDir + "/" + installFileName, handler);
            canInstall = true;
        }
        return canInstall;
    }

    public static boolean shouldShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences(tipSettingsName, Context.MODE_PRIVATE);
        int count = sp.getInt(tipCountKey, 0);
        // The count is increased on every call, even one that returns false, and commit writes it
        // synchronously.
        sp.edit().putInt(tipCountKey, count + 1).commit();
        
        return count < maxTipCount;
    }

    public static void copyAssetAsync(Context context, String assetName, String targetPath, Handler handler) {
        new AssetCopyThread(context, assetName, targetPath, handler).start();
    }

    public static boolean checkInstalledOrInstall(Context context,
            String packageName, String assetName, Handler handler) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // The result is ignored: false is returned whenever the package is missing, whether or
            // not a copy started.
            tryInstallFromAssets(context, assetName, handler);
            return false;
        }
        return true;
    }

}
