package com.obtatec.sdk.ad.asdkBase.core.view;

import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadInfo;
import com.obtatec.sdk.ad.asdkBase.core.download.apk.DownloadListener2;
import com.obtatec.sdk.ad.asdkBase.core.report.AdReport;
import com.obtatec.sdk.ad.asdkBase.internal.AdRequestInfo;
import com.obtatec.sdk.ad.asdkBase.internal.listener.ProgressListener;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;

class AppStatusListener implements DownloadListener2 {

    final AdController downloader;
    final AdRequestInfo entry;
    final ProgressListener callback;

    AppStatusListener(AdController downloader, AdRequestInfo entry, ProgressListener callback) {
        this.downloader = downloader;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void onAppOpened(DownloadInfo info, boolean success) {
        AdLog.info("onAppOpen----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(20);
        }

        if (!entry.usesClickId) {
            if (success) {
                if (!entry.activateReported) {
                    entry.activateReported = true;
                    downloader.reportEvent(entry, 5);
                }

                AdLog.info("app 打开成功");
            } else {
                AdReport report = new AdReport();
                report.errorCode = -9;
                report.erosMsg = "app 激活监播未触发！";
                report.isShow = "1";
                downloader.reportError(report, entry);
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
        if (!entry.downloadedReported) {
            entry.downloadedReported = true;
            downloader.reportEvent(entry, 3);
        }
    }

    @Override
    public void onStart(DownloadInfo info) {
        AdLog.info("onStartDownLoadApp----" + AdReport.formatTime(System.currentTimeMillis()));
        if (!entry.clickReported) {
            entry.clickReported = true;
            downloader.reportEvent(entry, 1);
        }

        if (callback != null) {
            callback.onProgress(16);
        }

        if (!entry.downloadStartReported && entry.usesClickId) {
            entry.downloadStartReported = true;
            downloader.reportEvent(entry, 2);
        }
    }

    @Override
    public void onProgress(DownloadInfo info, long progress) {
    }

    @Override
    public void onError(DownloadInfo info) {
        AdLog.info("onDownLoadedEro----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(18);
        }

        AdReport report = new AdReport();
        report.errorCode = -8;
        report.isShow = "1";
        report.erosMsg = "app 下载失败！" + "url=" + entry.clickUrl + ",pk=" + entry.packageName;
        downloader.reportError(report, entry);
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        AdLog.info("onAppInsalled----" + AdReport.formatTime(System.currentTimeMillis()));
        if (callback != null) {
            callback.onProgress(19);
        }

        if (!entry.installReported) {
            downloader.reportEvent(entry, 4);
            entry.installReported = true;
        }

        AdLog.info("app 安装成功");
    }

}
