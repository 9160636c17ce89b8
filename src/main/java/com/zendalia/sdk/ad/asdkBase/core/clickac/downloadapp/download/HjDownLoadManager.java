/*
 * Keeps one shared list of APK download items and moves each one through download, install and
 * launch. Every state change is copied to the database, a status-bar notification and two levels
 * of listeners. getInstance builds the single manager, whose constructor reloads the stored items
 * and runs each through start. downloadWithShow passes a request to asyncDownload on a new thread,
 * which merges it with any entry for the same URL, saves it and calls start. start chooses
 * download, installApp or openApp by state, and openApp and cancelDownload are where an item
 * leaves both the list and the database.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdLogUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjNetworkUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.database.DownloadDBHelper;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.database.DownloadDBManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.receiver.HjDownloadReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HjDownLoadManager {
    /**
     * The single shared instance, created lazily under the class lock in getInstance.
     */
    private static HjDownLoadManager manager;
    /**
     * Lookups use HjDownloadItem.equals, which compares only download URLs, so a URL maps to at
     * most one entry here.
     */
    private ArrayList<HjDownloadItem> mItems = new ArrayList<HjDownloadItem>();
    private final static String TAG = "HjDownLoadManager";
    /**
     * Every getInstance call overwrites this and all methods use it, so the context from the most
     * recent caller is the one in use.
     */
    static Context mContext;
    /**
     * Formats an int with no grouping or decimals, so parseInt in setNotificationBuilder reads the
     * same number back; for example, 25 becomes "25".
     */
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.##");
    /**
     * When null, the listener callbacks are skipped and onDownloadState reports nothing.
     */
    HjDownloadStateListener mDownloadStateListener;

    /**
     * Reads the static mContext, so getInstance must assign the context before it calls this
     * constructor.
     */
    private HjDownLoadManager() {
        //查询下载列表
        mItems = DownloadDBManager.getInstance(mContext).query();
        //初始化资源
        init();

    }

    /**
     * The context is stored before the null check because the constructor depends on it. The
     * second check under the lock stops two threads from both building a manager.
     */
    public static HjDownLoadManager getInstance(Context context) {
        mContext = context;
        if (manager == null) {
            synchronized (HjDownLoadManager.class) {
                if (manager == null) {
                    manager = new HjDownLoadManager();
                }
            }
        }
        return manager;
    }

    /**
     * Iterates over a copy because start can reach openApp, which removes the item from mItems
     * while the loop is running. Because start runs here, building the manager can restart
     * downloads, reopen installers or launch apps for restored items.
     */
    public void init() {
        //初始化资源状态
        for (HjDownloadItem item : new ArrayList<HjDownloadItem>(mItems)) {
            /**
             * 初始化
             * 判断item状态
             *
             */
            start(item);
        }
    }

    public void downloadWithShow(final HjDownloadItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call to downloadWithShow starts its own thread, and the synchronized
                // asyncDownload runs these requests one at a time.
                asyncDownload(item);
            }
        }).start();
    }

    final synchronized void asyncDownload(HjDownloadItem item) {
        if (item != null && !TextUtils.isEmpty(item.getDownLoadUrl())) {
            String downloadDir = HjAdFileUtils.getDownloadDir();
            String savePath = item.getDownLoadUrl();
            // The file name is the MD5 of the URL plus ".apk", so a given URL always maps to the
            // same file and a repeat request finds the earlier file.
            savePath = downloadDir
                    + File.separator
                    + KeyUtil.getMD5(savePath)
                    + ".apk";
            item.setSavePath(savePath);
            HjAdFileUtils.createDirs(downloadDir);

            // A match by URL keeps the stored item's state, sizes and notification builder while
            // taking the newer tracking links and network type. From here on, the stored item is
            // the one that is processed.
            int index = mItems.indexOf(item);
            if (index != -1) {
                // 已存在的条目沿用新条目的监测链接和网络类型
                HjDownloadItem existing = mItems.get(index);
                existing.setClickTracker(item.getClickTracker());
                existing.setDownloadedTracker(item.getDownloadedTracker());
                existing.setInstalledTracker(item.getInstalledTracker());
                existing.setOpenTracker(item.getOpenTracker());
                existing.setNetType(item.getNetType());
                item = existing;
            } else {
                mItems.add(item);
            }
            // A failed save is only printed, so the item still goes on to start in memory.
            try {
                DownloadDBManager.getInstance(mContext).add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            start(item);
        } else {
            HjAdLogUtils.e("downLoadUrl is Empty");
        }
    }

    private void start(HjDownloadItem item) {
        // A new item has state 0, the int default, which matches no constant and falls to the
        // default branch, so a download starts.
        switch (item.getCurrentState()) {
            // An item that is already downloading or waiting is not started a second time; the
            // user only sees a toast.
            case HjDownloadItem.STATE_DOWNLOADING:
            case HjDownloadItem.STATE_WAITING:
                HjUIUtils.showToastSafe("正在下载");
                break;
            case HjDownloadItem.STATE_PUSE:
            case HjDownloadItem.STATE_INTERRUPT:
                download(item);
                break;
            // A finished item is installed only if its file is still on disk; otherwise the APK is
            // downloaded again.
            case HjDownloadItem.STATE_FINISH:
                File file = new File(item.getSavePath());
                if (file.exists()) {
                    HjUIUtils.showToastSafe("下载完成");
                    setNotificationBuilder(item);
                    installApp(item);
                } else {
                    download(item);
                }
                break;
            // Opening the app also reports the open tracker and removes the item from the list and
            // the database.
            case HjDownloadItem.STATE_INSTALLED:
                setNotificationBuilder(item);
                if (isAppInstalled(item.getPackageName(mContext))) {
                    openApp(item);
                }
                break;
            default:
                download(item);
                break;
        }
    }

    public void download(final HjDownloadItem item) {
        // With no network connection this does nothing, and the item's state stays as it was.
        if (item != null && HjNetworkUtils.isNetworkConnected(mContext)) {
            // WAITING is set before the first notification, so that notification shows the waiting
            // text until the processor reports a start.
            item.setCurrentState(HjDownloadItem.STATE_WAITING);
            HjUIUtils.showToastSafe("开始下载");
            setNotificationBuilder(item);
            HjDownloadProcessor processor = new HjDownloadProcessor(
                    mContext, item);
            // Every callback refreshes the notification and the global listener. Only onStart,
            // onFinish and onStop save the item to the database; onError leaves the stored record
            // unchanged.
            processor.setListener(new HjDownloadListener() {

                @Override
                public void onStart(HjDownloadItem downloadItem) {
                    DownloadDBManager.getInstance(mContext).update(downloadItem);
                    setNotificationBuilder(downloadItem);
                    if (mDownloadStateListener != null) {
                        mDownloadStateListener.onDownloadStart(downloadItem);
                    }
                    //上报
                    onDownloadState(downloadItem, DownloadDBHelper.CLICK_TRACKER);
                    // item here is the outer parameter, so the listener attached to the requested
                    // item is used even though the callback passes downloadItem.
                    if (item.getListener() != null) {
                        item.getListener().onDownloadStart(downloadItem);
                    }
                }

                @Override
                public void onProcessing(HjDownloadItem item) {
                    // The parameter named item shadows the outer one. Progress updates refresh the
                    // notification but do not write to the database.
                    setNotificationBuilder(item);
                    if (mDownloadStateListener != null) {
                        mDownloadStateListener.onDownloading(item);
                    }
                }

                @Override
                public void onFinish(HjDownloadItem downloadItem) {
                    if (mDownloadStateListener != null) {
                        mDownloadStateListener.onDownloaded(downloadItem);
                    }
                    // If the package is already present, the app is opened and marked INSTALLED,
                    // so the notification and the saved record that follow show the installed
                    // form. Otherwise the installer is launched and the state is not changed here.
                    if (isAppInstalled(downloadItem.getPackageName(mContext))) {
                        openApp(downloadItem);
                        downloadItem.setCurrentState(HjDownloadItem.STATE_INSTALLED);
                    } else {
                        installApp(downloadItem);
                    }
                    setNotificationBuilder(downloadItem);
                    // Saved after the state choice above, then the downloaded tracker is reported.
                    DownloadDBManager.getInstance(mContext).update(downloadItem);
                    //上报
                    onDownloadState(downloadItem, DownloadDBHelper.DOWNLOADED_TRACKER);
                    if (item.getListener() != null) {
                        item.getListener().onDownloaded(downloadItem);
                    }
                }

                @Override
                public void onStop(HjDownloadItem item) {
                    // A stop refreshes the notification and saves the item, so a later start sees
                    // the state the processor left.
                    setNotificationBuilder(item);
                    if (mDownloadStateListener != null) {
                        mDownloadStateListener.onDownloadStop(item);
                    }
                    DownloadDBManager.getInstance(mContext).update(item);
                }

                @Override
                public void onError(HjDownloadItem downloadItem, int type, String desc) {
                    // The error type and text come from the processor and are passed through
                    // unchanged to both listeners.
                    if (mDownloadStateListener != null) {
                        mDownloadStateListener.onDownloadError(downloadItem, type, desc);
                    }
                    setNotificationBuilder(downloadItem);
                    if (item.getListener() != null) {
                        item.getListener().onDownloadError(downloadItem, type, desc);
                    }
                }
            });
            processor.process();
        }
    }

    /**
     * 根据下载地址找到对应的DownloadItem
     */
    public HjDownloadItem getDownloadItem(String downloadUrl) {
        // Linear search by exact URL. Returns null for an empty URL or when nothing matches.
        if (!TextUtils.isEmpty(downloadUrl)) {
            for (HjDownloadItem item : mItems) {
                if (downloadUrl.equals(item.getDownLoadUrl())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Notifications are posted under the URL's hashCode, so id should be that value. Uses the
     * context from HjUIUtils rather than mContext.
     */
    public void removeNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) HjUIUtils.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * 设置通知栏
     */
    public synchronized void setNotificationBuilder(HjDownloadItem item) {
        if (item == null) {
            return;
        }
        try {
            // Notification.Builder.build() needs API 16, so older releases get no notification at
            // all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return;
            }
            String text;
            // 100 shows a determinate bar during a download. The states below set it to 0, which
            // shows no bar.
            int max = 100;
            String tickerText;
            String contentText;
            String contentInfo;

            Intent intent = new Intent();
            Intent deleteIntent = new Intent();

            // Example: 2,500,000 local bytes of 10,000,000 gives 100.0 × 0.25 = 25. If
            // currentFileSize is 0, the division gives NaN when both sizes are 0 (cast to 0), or
            // Infinity otherwise (cast to Integer.MAX_VALUE).
            int mLoadProgress = Integer.parseInt(fileDecimalFormat
                    .format((int) (100.0 * ((double) item.getLocalFileSize()
                            / item.getCurrentFileSize()))));
            // CANCEL and any unknown state return without posting anything, so a cancelled item's
            // notification is never refreshed here.
            switch (item.getCurrentState()) {
                case HjDownloadItem.STATE_CANCEL:
                    return;
                case HjDownloadItem.STATE_DOWNLOADING:
                    // Clamps the text to 0–100%. For example, Integer.MAX_VALUE from a zero remote
                    // size shows "100%".
                    contentInfo = mLoadProgress > 100 ? "100%" : mLoadProgress < 0 ? "0%" : mLoadProgress + "%";
                    text = "正在下载";
                    tickerText = text;
                    contentText = "点击暂停下载";
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_PUSE);
                    // Only the downloading state gives the delete intent an action, so dismissing
                    // the notification cancels the download only in that state.
                    deleteIntent.setAction(HjDownloadReceiver.ACTION_CANCEL_DOWNLOAD);
                    break;
                case HjDownloadItem.STATE_FINISH:
                    contentInfo = "";
                    text = "下载完成";
                    tickerText = text;
                    contentText = "点击安装";
                    max = 0;
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_INSTALL);
                    break;
                case HjDownloadItem.STATE_INSTALLED:
                    contentInfo = "";
                    text = "应用安装完成";
                    tickerText = text;
                    contentText = "点击打开应用";
                    max = 0;
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_OPEN);
                    intent.putExtra(HjDownloadReceiver.PACKAGE_NAME,
                            item.getPackageName(mContext));
                    intent.putExtra(HjDownloadReceiver.NOTIFICATION_ID,
                            item.getDownLoadUrl().hashCode());
                    break;
                case HjDownloadItem.STATE_INTERRUPT:
                    contentInfo = "";
                    text = "准备开始下载";
                    tickerText = text;
                    contentText = "点击开始下载";
                    max = 0;
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_CONTINUE);
                    break;
                case HjDownloadItem.STATE_PUSE:
                    contentInfo = "";
                    text = "暂停下载";
                    tickerText = text;
                    contentText = "点击继续下载";
                    max = 0;
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_CONTINUE);
                    break;
                case HjDownloadItem.STATE_WAITING:
                    contentInfo = "";
                    text = "等待下载中";
                    tickerText = text;
                    contentText = "等待下载中";
                    max = 0;
                    intent.setAction(HjDownloadReceiver.ACTION_DOWNLOAD_PUSE);
                    break;
                default:
                    return;
            }
            // Both intents carry the URL so the receiver can tell which item was tapped or
            // dismissed.
            intent.putExtra(HjDownloadReceiver.DOWNLOAD_URL, item.getDownLoadUrl());
            deleteIntent.putExtra(HjDownloadReceiver.DOWNLOAD_URL, item.getDownLoadUrl());
            // Both PendingIntents use the URL's hashCode as the request code. They stay separate
            // only when their actions differ, because a PendingIntent's identity includes the
            // action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    mContext, item.getDownLoadUrl().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(mContext, item.getDownLoadUrl().hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder is cached on the item. The first call also sets the icon and time; later
            // calls change only the fields that vary by state.
            if (item.getBuilder() == null) {
                item.setBuilder(new Notification.Builder(mContext));
                item.getBuilder().setTicker(tickerText)
                        .setSmallIcon(
                                android.R.drawable.stat_sys_download_done)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(item.getName())
                        .setContentText(contentText)
                        .setContentInfo(contentInfo)
                        .setDefaults(Notification.FLAG_NO_CLEAR)
                        .setProgress(max, mLoadProgress, false)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deletePendingIntent);
            } else {
                item.getBuilder().setProgress(max, mLoadProgress, false)
                        .setTicker(tickerText)
                        .setContentText(contentText)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deletePendingIntent)
                        .setDefaults(Notification.FLAG_NO_CLEAR)
                        .setContentInfo(contentInfo)
                        .setContentTitle(item.getName());
            }
            Notification notification = item.getBuilder().build();
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Using the URL's hashCode as the id means each URL has one notification that is
            // updated in place.
            notificationManager.notify(item.getDownLoadUrl().hashCode(), notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed application for an exact package-name match. An empty name always
     * returns false.
     */
    public boolean isAppInstalled(String pakageName) {
        if (!TextUtils.isEmpty(pakageName)) {
            PackageManager pm = mContext.getPackageManager();
            List<ApplicationInfo> applicationInfos = pm
                    .getInstalledApplications(0);
            for (ApplicationInfo applicationInfo : applicationInfos) {
                if (applicationInfo.packageName.equals(pakageName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 暂停下载
     */
    public void puseDownload(HjDownloadItem item) {
        // Only changes the state field; it does not save the item or refresh the notification.
        if (item != null) {
            item.setCurrentState(HjDownloadItem.STATE_PUSE);
        }
    }


    /**
     * 安装应用
     */
    public void installApp(final HjDownloadItem item) {
        try {
            File tempFile = new File(item.getSavePath());
            // A missing APK is downloaded again instead of being installed.
            if (!tempFile.exists()) {
                download(item);
            } else {
                Intent installAppIntent = new Intent(
                        Intent.ACTION_VIEW);
                // NEW_TASK is required because mContext may not be an Activity.
                installAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAppIntent.setDataAndType(
                        Uri.parse("file://" + item.getSavePath()),
                        "application/vnd.android.package-archive");
                mContext.startActivity(installAppIntent);
            }
        } catch (Exception e) {
            HjAdLogUtils.e("自动调起安装界面失败");
            e.printStackTrace();
        }
    }

    /**
     * 根据包名查找对应的DownloadItem
     */

    public HjDownloadItem getDownloadItemByPackName(String packageName) {
        // packageName must not be null. Each item's name may be read lazily from its APK file.
        for (HjDownloadItem item : mItems) {
            if (packageName.equals(item.getPackageName(mContext))) {
                return item;
            }
        }
        return null;
    }

    /**
     * 设置应用状态为已安装 并立即启动
     */
    public void installedApp(String packageName) {
        // In order, the steps mark the item installed, refresh the notification, notify the
        // listeners, report the installed tracker and then open the app, which removes the item.
        if (!TextUtils.isEmpty(packageName)) {
            HjDownloadItem item = getDownloadItemByPackName(packageName);
            if (item != null) {
                item.setCurrentState(HjDownloadItem.STATE_INSTALLED);
                getInstance(mContext).setNotificationBuilder(item);
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.onInstalled(item);
                }
                //上报
                onDownloadState(item, DownloadDBHelper.INSTALLED_TRACKER);
                if (item.getListener() != null) {
                    item.getListener().onInstalled(item);
                }
                getInstance(mContext).openApp(item);
            } else {
                // No stored item has this package name, so nothing is reported or opened.
                HjAdLogUtils.d("用户安装其他应用，或由于安装时间较长等原因导致超过了60分钟");
            }
        }

    }

    /**
     * 打开应用
     */
    public void openApp(String packageName, int id) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager pManager = mContext.getPackageManager();
                // Tries the package's own launch intent first.
                Intent intent = pManager
                        .getLaunchIntentForPackage(packageName);
                // The fallback queries MAIN/LAUNCHER activities in the package and builds an
                // explicit component from the first one returned.
                if (intent == null) {
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(packageName);

                    // 通过getPackageManager()的queryIntentActivities方法遍历
                    List<ResolveInfo> resolveinfoList = pManager
                            .queryIntentActivities(resolveIntent, 0);

                    // If the query returns an empty list, next() throws and control goes to the
                    // catch below.
                    ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                    if (resolveinfo != null) {
                        // packagename = 参数packname
                        String launcherPackageName = resolveinfo.activityInfo.packageName;
                        // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                        String className = resolveinfo.activityInfo.name;
                        // LAUNCHER Intent
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        // 设置ComponentName参数1:packagename参数2:MainActivity路径
                        ComponentName cn = new ComponentName(launcherPackageName,
                                className);

                        intent.setComponent(cn);

                    }
                }

                // NEW_TASK lets the launch start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure to launch clears the item's notification, unless id is -1.
            if (id != -1) {
                removeNotification(id);

            }
            e.printStackTrace();
        }
    }

    /**
     * 打开应用
     */
    public void openApp(HjDownloadItem item) {
        if (item != null) {
            try {
                // openApp(String, int) catches its own errors, so the tracker report, deletion and
                // listener calls below run whether or not the launch worked.
                openApp(item.getPackageName(mContext), item.getDownLoadUrl().hashCode());
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.onOpened(item);
                }
                onDownloadState(item, DownloadDBHelper.OPEN_TRACKER);
                // After this, the item is gone from both the database and mItems, so later lookups
                // by URL or package return null.
                DownloadDBManager.getInstance(mContext).delete(item);
                mItems.remove(item);
                if (item.getListener() != null) {
                    item.getListener().onOpened(item);
                }
            } catch (Exception e) {
                HjAdLogUtils.d("应用启动失败");
                e.printStackTrace();
            }

        }
    }


    public void cancelDownload(HjDownloadItem item) {
        if (item == null) {
            return;
        }
        // With state CANCEL, setNotificationBuilder returns early, so no further notification is
        // posted for this item.
        item.setCurrentState(HjDownloadItem.STATE_CANCEL);
        DownloadDBManager.getInstance(mContext).delete(item);
        mItems.remove(item);
    }

    public void setListener(HjDownloadStateListener listener) {
        mDownloadStateListener = listener;
    }

    /**
     * 上报监测链接
     */
    public void onDownloadState(HjDownloadItem item, String trackerType) {
        String tracker_url = "";
        // Without a global listener, the tracker is neither reported nor deleted, so it stays in
        // the database.
        if (item == null || mDownloadStateListener == null) {
            return;
        }
        // An unknown tracker type leaves the URL empty, and nothing is reported.
        switch (trackerType) {
            case DownloadDBHelper.CLICK_TRACKER:
                tracker_url = item.getClickTracker();
                break;
            case DownloadDBHelper.DOWNLOADED_TRACKER:
                tracker_url = item.getDownloadedTracker();
                break;
            case DownloadDBHelper.INSTALLED_TRACKER:
                tracker_url = item.getInstalledTracker();
                break;
            case DownloadDBHelper.OPEN_TRACKER:
                tracker_url = item.getOpenTracker();
                break;
        }

        if (!TextUtils.isEmpty(tracker_url)) {
            mDownloadStateListener.onDownloadState(tracker_url);
            // After a report, the DB manager is asked to delete that tracker for the item. The
            // in-memory item keeps its URL.
            DownloadDBManager.getInstance(mContext).deleteTracker(item, trackerType);
        }
    }
}
