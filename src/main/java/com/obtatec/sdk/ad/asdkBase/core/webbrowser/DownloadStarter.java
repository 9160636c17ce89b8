/*
 * Receives download requests from the WebView. Each non-empty URL with a positive content length
 * is recorded in the BrowserView's active list and queued with AppDownloader. A URL already in
 * progress only shows a toast. Requests whose size is unknown (0 or -1) are dropped without
 * notice.
 */
package com.obtatec.sdk.ad.asdkBase.core.webbrowser;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.obtatec.sdk.ad.asdkBase.core.download.apk.AppDownloader;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

class DownloadStarter implements DownloadListener {

    final BrowserView owner;

    DownloadStarter(BrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {

        if (!TextUtils.isEmpty(url)) {
            if (contentLength > 0) {
                // The contains check and the add run together on the same callback, so a second
                // tap on the same link during a download only shows the toast.
                if (!owner.activeDownloads.contains(url)) {
                    owner.activeDownloads.add(url);
                    AppDownloader downloader = new AppDownloader(url, contentLength);
                    downloader.setListener(new DownloadCallback(this, url));
                    AppDownloader.enqueue(downloader);
                } else {
                    DisplayUtils.showToast("正在下载...");
                }
            }
        }
    }
}
