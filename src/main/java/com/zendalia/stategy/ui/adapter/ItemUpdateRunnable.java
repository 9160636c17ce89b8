/*
 * Refreshes one download row by calling updateDownloadItem on the item's adapter with the task,
 * position and holder. It skips the call when the holder or the task is null.
 */
package com.zendalia.stategy.ui.adapter;

import com.zendalia.stategy.content.download.DownloadInfo;

class ItemUpdateRunnable implements Runnable {
    final OrderAdapter.DownloadItem item;
    final DownloadInfo task;

    ItemUpdateRunnable(OrderAdapter.DownloadItem item, DownloadInfo task) {
        this.item = item;
        this.task = task;
    }

    @Override
    public void run() {
        if (null != item.holder && null != task) {
            item.adapter.updateDownloadItem(task, item.position, item.holder);
        }
    }
}
