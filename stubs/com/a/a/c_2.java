/*
 * Stand-in for xUtils' HttpUtils under the obfuscated name the app imports (no registry serves it):
 * the download engine is com.http.download.HttpDownloader; these are its xUtils-style names.
 */
package com.a.a;

import com.a.a.e.a.d;
import com.a.a.e.c;
import com.http.download.HttpDownloader;

import java.io.File;

public class c_2 extends HttpDownloader {

    public c_2(String userAgent) {
        super(userAgent);
    }

    /** Connect and read timeout in ms (configCurrentHttpCacheExpiry has no use for downloads). */
    public void b(long millis) {
        setTimeout(millis);
    }

    /** Retry delay in ms. */
    public void b(int millis) {
        setRetryDelay(millis);
    }

    /** Size of the download thread pool. */
    public void e(int threads) {
        setThreadCount(threads);
    }

    /** download(url, target, autoResume, autoRename, callback). */
    public c<File> a(String url, String target, boolean autoResume, boolean autoRename, d<File> callback) {
        return download(url, target, autoResume, autoRename, callback);
    }
}
