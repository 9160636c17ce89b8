/*
 * The observer interface through which DownloadManager2 broadcasts entry status changes and byte
 * progress.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

public interface DownloadStateListener {
    void onStateChanged(DownloadEntry entry);
    void onProgress(DownloadEntry entry);
}
