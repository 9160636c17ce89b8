/*
 * Holds the mutable state of one download, which DownloadManager2 keeps in its entries map and
 * DownloadRunnable updates while streaming: the status code, bytes downloaded, total size and
 * target APK path. create builds an entry from a DownloadInfo. setSize saves the size to shared
 * preferences under the file name, so a later entry for the same file can recover it.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

class DownloadEntry {
    public static final int STATUS_IDEL = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_INSTALLED = 5;
    /**
     * The only negative status; the other codes run from 0 to 5.
     */
    public static final int STATUS_ERROR = -1;

    private String url;
    private String id;
    private String packageName;
    private String fileName;
    private String path;
    private long size = 0;
    private int status = STATUS_IDEL;
    private long downloaded = 0;

    public static DownloadEntry create(DownloadInfo info) {
        DownloadEntry e = new DownloadEntry();
        e.id = info.getId();
        e.packageName = info.getPackageName();
        e.fileName = info.getFileName();
        // A size of 0 or less in the info falls back to the size saved for this file name, or 0 if
        // none was saved.
        e.size = info.getSize() <= 0 ? DisplayUtils.getSharedPreferences().getLong(e.fileName, 0)
                : info.getSize();
        e.status = STATUS_IDEL;
        e.downloaded = 0;
        e.url = info.getUrl();
        // Download dir + file name + ".apk"; AppDownloader rebuilds the same path to delete the
        // file after install.
        e.path = FileUtils.getDownloadDir() + e.fileName + ".apk";
        return e;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes to preferences only when the value changes; commit writes synchronously.
     */
    public synchronized void setSize(long size) {
        if(this.size != size) {
            this.size = size;
            DisplayUtils.getSharedPreferences().edit().putLong(fileName, size).commit();
        }
    }
    
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    

    public String getPath() {
        return path;
    }

    public synchronized void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getId() {
        return id;
    }
    
    public synchronized long getSize() {
        return size;
    }

    public synchronized long getDownloaded() {
        return downloaded;
    }

    public synchronized int getStatus() {
        return status;
    }

}
