/*
 * Removes an AppDownloader from the static tasks map and from the manager's observers, then
 * cancels any pending delayed post of itself.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

class CleanupTask implements Runnable {
    final AppDownloader downloader;

    CleanupTask(AppDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // 移除任务
        synchronized (AppDownloader.class) {
            // The info id equals the request id that start used as the map key.
            AppDownloader.tasks.remove(downloader.info.getId());
        }

        // 移除监听
        DownloadManager2.getInstance().removeObserver(downloader);

        DisplayUtils.removeCallbacks(this);
    }

}
