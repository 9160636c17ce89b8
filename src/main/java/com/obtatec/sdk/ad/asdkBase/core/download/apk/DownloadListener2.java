/*
 * Callbacks that AppDownloader raises for one download: start, byte progress, downloaded, error,
 * installed and app opened.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

public interface DownloadListener2 {

    void onStart(DownloadInfo info);

    void onInstalled(DownloadInfo info);

    void onAppOpened(DownloadInfo info, boolean succeed);

    void onError(DownloadInfo info);

    void onProgress(DownloadInfo info, long progress);

    void onDownloaded(DownloadInfo info);

}
