/*
 * Sets a download row's progress bar from the task's progress. The progress is read when the
 * runnable executes, not when it is built, and nothing happens once the item has no holder.
 */
package com.zendalia.stategy.ui.adapter;

import com.zendalia.stategy.content.download.DownloadInfo;

/**
 * UI更新显示下载进度
 */
class ProgressBarRunnable implements Runnable {

    final OrderAdapter.DownloadItem item;
    final DownloadInfo task;

    ProgressBarRunnable(OrderAdapter.DownloadItem item, DownloadInfo task) {
        this.item = item;
        this.task = task;
    }

    @Override
    public void run() {
        if (null != item.holder) {
            item.holder.progressBar.setProgress(task.getProgress());
        }
    }
}
