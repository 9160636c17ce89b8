/*
 * Runs one download on the default pool. run marks the entry DOWNLOADING and fetches the file only
 * if the APK on disk is missing, empty, or differs in length from the recorded size. finish then
 * turns the byte count into FINISHED, a paused notice or ERROR. Each chunk is appended, flushed
 * and reported through dispatchProgress. The loop checks the entry status on every chunk, so any
 * other status set from outside stops the copy. The manager's task for the package is removed at
 * the end whatever the outcome.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.core.config.HttpClientUtil;
import com.obtatec.sdk.ad.asdkBase.core.config.HttpResult;
import com.obtatec.sdk.ad.asdkBase.internal.model.KeyedTask;
import com.obtatec.sdk.ad.asdkBase.internal.model.TaskPolicy;
import com.obtatec.sdk.ad.asdkBase.internal.util.AdLog;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

public class DownloadRunnable implements KeyedTask {
    final DownloadManager2 manager;
    private DownloadEntry entry;

    public DownloadRunnable(DownloadManager2 manager, DownloadEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    private String encodeUrl(String urlStr) {
        try {
            int indexOf = urlStr.indexOf("?");
            int end = (indexOf == -1) ? urlStr.length() : indexOf;
            String filename = urlStr.substring(urlStr.lastIndexOf("/") + 1, end);
            if(!TextUtils.isEmpty(filename) && !filename.contains("%")) {
                urlStr = urlStr.replace(filename, URLEncoder.encode(filename, "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlStr;
    }

    private void finish(File file) {
        // Example: size 1000 and downloaded 1000 gives FINISHED. A short read, or an unknown
        // content length that does not match the byte count, gives ERROR, resets the count and
        // deletes the partial file.
        if(entry.getDownloaded() > 0 && (entry.getDownloaded() == entry.getSize())) {
            entry.setStatus(DownloadEntry.STATUS_FINISHED);
            manager.dispatchStateChange(entry);
        } else if(entry.getStatus() == DownloadEntry.STATUS_PAUSED) {
            manager.dispatchStateChange(entry);
        } else {
            entry.setStatus(DownloadEntry.STATUS_ERROR);// 下载失败
            manager.dispatchStateChange(entry);
            entry.setDownloaded(0);
            file.delete();
        }
    }

    private void download(File file) {
        entry.setDownloaded(0);
        // Nothing is fetched if the old file exists and cannot be deleted; finish then reports
        // ERROR because the count stays 0.
        if(!file.exists() || file.delete()) {
            HttpResult hr = HttpClientUtil.get(encodeUrl(entry.getUrl()));
            if(hr != null) {
                InputStream is = hr.getContent();
                if(is != null) {
                    // Taken from the response content length and saved through setSize for later
                    // runs.
                    entry.setSize(hr.getContentLength());
                    FileOutputStream fos = null;
                    try {
                        // Append mode, but the file was just removed, so writing starts from an
                        // empty file.
                        fos = new FileOutputStream(file, true);
                        byte[] buf = new byte[4096];
                        int length = 0;
                        while ((length = is.read(buf)) != -1
                                && entry.getStatus() == DownloadEntry.STATUS_DOWNLOADING) {
                            fos.write(buf, 0, length);
                            fos.flush();
                            entry.setDownloaded(entry.getDownloaded() + length);
                            manager.dispatchProgress(entry);
                        }
                    } catch (Exception e) {
                        AdLog.warnThrowable(e);
                        entry.setDownloaded(0);
                        file.delete();
                    } finally {
                        FileUtils.closeQuietly(fos);
                        hr.release();
                    }

                    // No state is dispatched here; finish judges the outcome from the byte count.
                    return;
                }
            }
            // 下载失败
            entry.setStatus(DownloadEntry.STATUS_ERROR);
            manager.dispatchStateChange(entry);
        }
    }
    
    @Override
    public String getKey() {
        return entry.getId() + "";
    }

    @Override
    public TaskPolicy getPolicy() {
        return TaskPolicy.ADD_NEW;
    }
    
    @Override
    public void run() {
        entry.setStatus(DownloadEntry.STATUS_DOWNLOADING);
        manager.dispatchStateChange(entry);
        File file = new File(entry.getPath());
        // Example: a 500-byte file with a recorded size of 1000 is downloaded again from zero; a
        // 1000-byte file with size 1000 is skipped, and its count is set to the size so finish
        // reports FINISHED.
        if(!file.exists() || file.length() == 0 || file.length() != entry.getSize()) {
            download(file);
        } else {
            // 文件已完整存在，无需重新下载
            entry.setDownloaded(entry.getSize());
        }
        finish(file);
        manager.tasks.remove(entry.getPackageName());

    }

}
