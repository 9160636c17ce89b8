/*
 * Callbacks from a download processor as an item starts, progresses, finishes, stops or fails;
 * HjDownLoadManager implements them.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download;

public interface HjDownloadListener {
    void onStart(HjDownloadItem downloadItem);

    void onProcessing(HjDownloadItem downloadItem);

    void onFinish(HjDownloadItem downloadItem);

    void onStop(HjDownloadItem downloadItem);

    void onError(HjDownloadItem downloadItem, int type, String desc);
}
