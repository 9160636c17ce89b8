/*
 * Runs one app download per ad request on top of the DownloadManager2 singleton. start looks up or
 * creates an AppDownloader in the static tasks map by request id. enqueue registers it as a
 * DownloadStateListener and asks the manager to download its DownloadInfo. The manager then
 * reports every entry's state and progress. The downloader acts only on entries matching its
 * package name: it forwards them to its DownloadListener2, starts the install when the download
 * finishes and launches the app once installed. It then runs its CleanupTask, which removes it
 * from tasks and from the manager's observers.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.model.ThreadPools;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.Md5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppDownloader implements DownloadStateListener {
    private DownloadListener2 listener;
    /**
     * Mirrors the status of the last entry seen in onStateChanged, and enqueue sets it to
     * STATUS_START; enqueue reads it to decide whether to register as an observer again.
     */
    private int status = DownloadEntry.STATUS_IDEL;

    /**
     * A single instance is kept so that CleanupTask.run, via DisplayUtils.removeCallbacks(this),
     * can cancel the same object that onStateChanged posted with a delay.
     */
    private Runnable cleanupTask = new CleanupTask(this);
    DownloadInfo info;
    /**
     * Keyed by request id and guarded by the AppDownloader.class lock (the synchronized static
     * methods and CleanupTask); only CleanupTask removes entries.
     */
    static Map<String,AppDownloader> tasks = new HashMap<String,AppDownloader>();

    /**
     * setId must run before setPackageName, because an empty package name is replaced by
     * Md5.encode(id); the file name comes from the click URL, so the same URL always maps to the
     * same APK file.
     */
    private AppDownloader(AdRequestInfo ad) {
        info = new DownloadInfo();
        info.setId(ad.requestId);
        info.setUrl(ad.clickUrl);
        info.setPackageName(ad.packageName);
        info.setFileName(Md5.encode(ad.clickUrl));
    }

    /**
     * setPackageName(null) always takes the derived branch here, so packageDerived is true and the
     * key comes from the random id; a positive size is used by DownloadEntry.create instead of the
     * stored size.
     */
    public AppDownloader(String url, long size) {
        info = new DownloadInfo();
        info.setId(UUID.randomUUID().toString());
        info.setUrl(url);
        info.setPackageName(null);
        info.setFileName(Md5.encode(url));
        info.setSize(size);
    }

    /**
     * A repeated call with the same request id reuses the existing downloader and ignores the new
     * listener.
     */
    public synchronized static void start(AdRequestInfo ad, DownloadListener2 listener) {
        AppDownloader downloader = tasks.get(ad.requestId);
        if(downloader == null) {
            downloader = new AppDownloader(ad);
            downloader.setListener(listener);
            tasks.put(ad.requestId, downloader);
        }

        // Runs for existing downloaders too, so a second click asks the manager again, and the
        // manager decides from the entry status whether to start, just toast, or replay the state.
        enqueue(downloader);
    }

    public synchronized static void enqueue(final AppDownloader downloader) {
        DownloadManager2 manager = DownloadManager2.getInstance();
        // In these states CleanupTask may already have removed the downloader from the observers,
        // so it registers again; addObserver ignores duplicates.
        if(downloader.status == DownloadEntry.STATUS_IDEL || downloader.status == DownloadEntry.STATUS_ERROR
                || downloader.status == DownloadEntry.STATUS_FINISHED) {
            manager.addObserver(downloader);
        }
        manager.download(downloader.info);
        // Set after download returns, so this overwrites any status that download's synchronous
        // dispatches wrote through onStateChanged.
        downloader.status = DownloadEntry.STATUS_START;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(DownloadEntry entry) {
        // Recorded for every entry, including other downloads' entries, before the package filter
        // below.
        status = entry.getStatus();
        // Matching is by suffix: an info package "com.x.app" accepts an entry named "com.x.app" or
        // "x.app".
        if(info.getPackageName().endsWith(entry.getPackageName())) {
            if(status == DownloadEntry.STATUS_DOWNLOADING) {
                if(listener != null) {
                    listener.onStart(info);
                }
            } else if(status == DownloadEntry.STATUS_FINISHED) {
                AdLog.info("app 下载成功");
                DisplayUtils.showToast("下载成功！");

                DownloadManager2 manager = DownloadManager2.getInstance();

                /** 如果当前安装包的包名是自己编码的，解析出安装包的实际包名，并更新 manager.entries */
                if(info.packageDerived) {
                    // 与旧的包名对应的条目
                    DownloadEntry oldEntry = manager.entries.remove(info.getPackageName());
                    // The entry was keyed by the derived name; re-keying it under the real package
                    // name read from the APK lets PackageAddedReceiver find it on install. If the
                    // archive cannot be parsed, the name is unchanged and the entry is put back
                    // under it.
                    if(oldEntry != null) {
                        info.resolvePackageName(entry.getPath());
                        oldEntry.setPackageName(info.getPackageName());// 更新包名
                        manager.entries.put(info.getPackageName(), oldEntry);
                    }
                }

                // Must follow the re-keying, because installApk looks the entry up by the current
                // package name.
                manager.installApk(info);

                long delayTime = 180000; // 3分钟

                // Cleanup waits 180000 ms (3 minutes), so the downloader stays an observer and can
                // still receive STATUS_INSTALLED.
                DisplayUtils.postDelayed(cleanupTask, delayTime);
                AdLog.info("postDelayed task Delayed---->" + delayTime);
                if(listener != null) {
                    listener.onDownloaded(info);
                }
            } else if(status == DownloadEntry.STATUS_ERROR) {
                DisplayUtils.showToast("下载失败！");
                // On error, cleanup runs at once on the second pool instead of being delayed.
                ThreadPools.getPool2().execute(cleanupTask);// 结束任务
                AdLog.info("ThreadManager execute task ");
                if(listener != null) {
                    listener.onError(info);
                }

            } else if(status == DownloadEntry.STATUS_INSTALLED) {
                if(listener != null) {
                    listener.onInstalled(info);
                }

                // The APK is deleted only once the package manager lists the package; the path is
                // built the same way as in DownloadEntry.create.
                if(DownloadManager2.isInstalled(info.getPackageName())) {// 删除 apk 文件
                    String path = FileUtils.getDownloadDir() + info.getFileName() + ".apk";
                    File file = new File(path);
                    if(file.exists()) {
                        if(file.delete()) {
                            AdLog.info(entry.getPackageName() + "下载完毕，被删除");
                        }
                    }
                }

                // onAppOpened is called only when launchApp returned true.
                boolean opened = DownloadManager2.launchApp(info.getPackageName());
                if(listener != null && opened) {
                    listener.onAppOpened(info, opened);
                }
                // Removes the downloader now and cancels the delayed cleanup that was posted on
                // finish.
                ThreadPools.getPool2().execute(cleanupTask);// 结束任务
                AdLog.info("ThreadManager execute task ");
            }
        }
    }

    @Override
    public void onProgress(DownloadEntry entry) {
        if(listener != null) {
            // Progress is the byte count so far, not a percentage, and it is forwarded for every
            // entry without the package filter.
            listener.onProgress(info, entry.getDownloaded());
        }
    }

}
