/*
 * Turns the download callbacks for one ad into report events on AdController and step codes on an
 * optional ProgressListener. Each report event is guarded by a flag on the AdRequestInfo, so
 * repeated callbacks, such as the states replayed by DownloadManager2.download, send each event at
 * most once per ad object. Error reports have no such guard.
 */
package com.obtatec.sdk.ad.asdkBase.core.view;

import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadInfo;
import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadListener2;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

class AppStatusListener implements DownloadListener2 {

    final AdController controller;
    final AdRequestInfo ad;
    final ProgressListener callback;

    AppStatusListener(AdController controller, AdRequestInfo ad, ProgressListener callback) {
        this.controller = controller;
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onAppOpened(DownloadInfo info, boolean success) {
        AdLog.info("onAppOpen----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(20);
        }

        // When the ad uses a click id, the launch outcome is not reported.
        if (!ad.usesClickId) {
            if (success) {
                // The flag is set before reporting, so a reentrant call cannot report twice.
                if (!ad.activateReported) {
                    ad.activateReported = true;
                    controller.reportEvent(ad, 5);
                }

                AdLog.info("app 打开成功");
            } else {
                // Builds an error report for a launch that did not succeed.
                AdReport report = new AdReport();
                report.errorCode = -9;
                report.erosMsg = "app 激活监播未触发！";
                report.isShow = "1";
                controller.reportError(report, ad);
                AdLog.info(report.erosMsg);
            }
        }
    }

    @Override
    public void onDownloaded(DownloadInfo info) {
        AdLog.info("onDownLoadedApp----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(17);
        }
        if (!ad.downloadedReported) {
            ad.downloadedReported = true;
            controller.reportEvent(ad, 3);
        }
    }

    @Override
    public void onStart(DownloadInfo info) {
        AdLog.info("onStartDownLoadApp----" + AdReport.formatTime(System.currentTimeMillis()));
        if (!ad.clickReported) {
            ad.clickReported = true;
            controller.reportEvent(ad, 1);
        }

        if (callback != null) {
            callback.onProgress(16);
        }

        // Sent only for ads using a click id, and only after the click event above.
        if (!ad.downloadStartReported && ad.usesClickId) {
            ad.downloadStartReported = true;
            controller.reportEvent(ad, 2);
        }
    }

    /**
     * Byte progress is ignored.
     */
    @Override
    public void onProgress(DownloadInfo info, long progress) {
    }

    @Override
    public void onError(DownloadInfo info) {
        AdLog.info("onDownLoadedEro----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(18);
        }

        // Sent on every onError call, with the click URL and package name in the message.
        AdReport report = new AdReport();
        report.errorCode = -8;
        report.isShow = "1";
        report.erosMsg = "app 下载失败！" + "url=" + ad.clickUrl + ",pk=" + ad.packageName;
        controller.reportError(report, ad);
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        AdLog.info("onAppInsalled----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(19);
        }

        // The install event is sent at most once per ad object.
        if (!ad.installReported) {
            controller.reportEvent(ad, 4);
            ad.installReported = true;
        }

        AdLog.info("app 安装成功");
    }

}
