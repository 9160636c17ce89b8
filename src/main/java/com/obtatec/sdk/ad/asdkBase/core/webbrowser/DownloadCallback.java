/*
 * Listens to one APK download started from the browser and remembers the URL it was started for.
 * On error or completion it removes that URL from the browser's active list, so the same link can
 * be started again. It reports 3 when downloaded, 4 when installed and 5 when the app is opened,
 * each with the package name. Start and progress events are ignored.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadInfo;
import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadListener2;

class DownloadCallback implements DownloadListener2 {

    final DownloadStarter owner;
    final String url;

    DownloadCallback(DownloadStarter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo, long deltaBytes) {
    }

    @Override
    public void onAppOpened(DownloadInfo downloadInfo, boolean opened) {
        // owner.owner is the BrowserView behind the DownloadStarter. The report is sent whether or
        // not the app actually opened.
        owner.owner.report(5, downloadInfo.getPackageName());
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        owner.owner.activeDownloads.remove(url);
    }

    @Override
    public void onDownloaded(DownloadInfo downloadInfo) {
        owner.owner.activeDownloads.remove(url);
        owner.owner.report(3, downloadInfo.getPackageName());
    }

    @Override
    public void onInstalled(DownloadInfo downloadInfo) {
        owner.owner.report(4, downloadInfo.getPackageName());
    }

}
