/*
 * A lazily created singleton that owns every DownloadEntry, keyed by package name, and the
 * DownloadRunnable running for each package. download checks an entry's status and then either
 * starts a runnable on the default pool, only shows a toast, or replays the finished state.
 * Runnables and PackageAddedReceiver report back through dispatchStateChange and dispatchProgress,
 * which call every registered DownloadStateListener while holding the observers lock. The
 * package-added receiver is registered when the first observer is added and unregistered when the
 * last one is removed.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager2 {
    private static DownloadManager2 instance;

    /**
     * No method here removes entries, so a status outlives its download; AppDownloader re-keys
     * entries directly.
     */
    Map<String, DownloadEntry> entries = new ConcurrentHashMap<String, DownloadEntry>();
    private List<DownloadStateListener> observers = new ArrayList<DownloadStateListener>();
    /**
     * Cleared per package by removeTask or when the runnable ends.
     */
    Map<String, DownloadRunnable> tasks = new ConcurrentHashMap<String, DownloadRunnable>();

    private DownloadManager2() {

    }

    public static DownloadManager2 getInstance() {
        if(instance == null) {
            synchronized (DownloadManager2.class) {
                if(instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Returns false when the package has no launch intent: the null intent throws at setFlags and
     * the exception is caught. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
     * non-activity context.
     */
    public static synchronized boolean launchApp(String pkg) {
        boolean success = true;

        try {
            Context context = DisplayUtils.getContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AdLog.warnThrowable(e);
            success = false;
        }

        return success;
    }

    /**
     * A linear scan over all installed applications; a null name never matches.
     */
    public static boolean isInstalled(String packageName) {
        List<ApplicationInfo> list = DisplayUtils.getContext().getPackageManager()
                .getInstalledApplications(0);
        Iterator<ApplicationInfo> it = list.iterator();

        while(it.hasNext()) {
            ApplicationInfo info = it.next();
            if(info.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also drops the runnable from the pool in case it is still queued.
     */
    private void removeTask(DownloadInfo info) {
        DownloadRunnable r = tasks.remove(info.getPackageName());
        if(r != null) {
            ThreadPools.getDefaultPool().removeTask(r);
        }
    }

    /**
     * Example: on the first call for a package the entry is created as IDEL, START is dispatched
     * and a runnable is queued. A second call while it is START or DOWNLOADING only shows a toast.
     */
    public synchronized void download(final DownloadInfo info) {
        DownloadEntry entry = entries.get(info.getPackageName());
        if(entry == null) {
            entry = DownloadEntry.create(info);
            entries.put(info.getPackageName(), entry);
        }

        if(entry.getStatus() == DownloadEntry.STATUS_IDEL
                || entry.getStatus() == DownloadEntry.STATUS_PAUSED
                || entry.getStatus() == DownloadEntry.STATUS_ERROR) {
            entry.setStatus(DownloadEntry.STATUS_START);
            // Observers see START before the runnable can dispatch DOWNLOADING.
            dispatchStateChange(entry);
            DownloadRunnable r = new DownloadRunnable(this, entry);
            tasks.put(entry.getPackageName(), r);
            ThreadPools.getDefaultPool().execute(r);
            DisplayUtils.showToast("开始下载...");
        } else if(entry.getStatus() == DownloadEntry.STATUS_DOWNLOADING
                || entry.getStatus() == DownloadEntry.STATUS_START) {
            DisplayUtils.showToast("正在下载...");
        } else if(entry.getStatus() == DownloadEntry.STATUS_INSTALLED
                || entry.getStatus() == DownloadEntry.STATUS_FINISHED) {

            // If the APK is gone, for instance deleted by AppDownloader after install, the status
            // is reset to IDEL and the recursive call takes the first branch, so it recurses only
            // once.
            File file = new File(entry.getPath());
            if(!file.exists()) {
                entry.setStatus(DownloadEntry.STATUS_IDEL);
                download(info);
            } else {
                // 文件已存在，重新通知当前状态
                int status = entry.getStatus();
                // Replays DOWNLOADING and then the real status, so AppDownloader fires onStart
                // again and then, for FINISHED, installs again.
                entry.setStatus(DownloadEntry.STATUS_DOWNLOADING);
                dispatchStateChange(entry);
                entry.setStatus(status);
                dispatchStateChange(entry);
            }
        }
    }

    /**
     * Listeners run on the dispatching thread, either the pool thread of a runnable or the
     * receiver's thread, while observers is locked.
     */
    public void dispatchStateChange(final DownloadEntry entry) {
        synchronized (observers) {
            Iterator<DownloadStateListener> it = observers.iterator();
            while(it.hasNext()) {
                DownloadStateListener l = it.next();
                l.onStateChanged(entry);
            }
        }
    }

    public void addObserver(DownloadStateListener l) {
        synchronized (observers) {
            // The receiver is registered on the first observer; register does nothing if it is
            // already registered.
            if(observers.size() == 0) {
                PackageAddedReceiver.register(DisplayUtils.getContext());
            }

            if(!observers.contains(l)) {
                observers.add(l);
            }
        }
    }

    synchronized void installApk(DownloadInfo info) {
        removeTask(info);
        DownloadEntry entry = entries.get(info.getPackageName());
        if(entry != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("file://" + entry.getPath());
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                DisplayUtils.getContext().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public void dispatchProgress(DownloadEntry entry) {
        synchronized (observers) {
            Iterator<DownloadStateListener> it = observers.iterator();
            while(it.hasNext()) {
                DownloadStateListener l = it.next();
                l.onProgress(entry);
            }
        }
    }

    public void removeObserver(DownloadStateListener l) {
        synchronized (observers) {
            if(observers.contains(l)) {
                observers.remove(l);
            }

            // Unregisters whenever the list is empty, even if l was not in it.
            if(observers.size() == 0) {
                PackageAddedReceiver.unregister(DisplayUtils.getContext());
            }
        }
    }

}
