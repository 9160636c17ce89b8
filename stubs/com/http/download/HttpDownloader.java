/*
 * Stand-in for an outside HTTP download library (not served by any registry), with readable names; the
 * xUtils-style names com.a.a.* that other callers use are a thin layer over it. Own code: a real HTTP GET
 * to a file on a small thread pool, resuming with a Range request, progress, cancel, and callbacks on the
 * main thread.
 */
package com.http.download;

import android.os.Handler;
import android.os.Looper;

import com.a.a.e.a.d;
import com.a.a.e.c;
import com.a.a.e.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDownloader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String userAgent;
    private int threadCount = 3;
    private long timeout = 15000;
    private int retryDelay = 0;
    private ExecutorService executor;

    public HttpDownloader(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setThreadCount(int count) {
        threadCount = Math.max(1, count);
        executor = null;
    }

    /** Connect and read timeout in ms. */
    public void setTimeout(long millis) {
        timeout = millis;
    }

    /** A failed connection is tried once more after this many ms (0: not tried again). */
    public void setRetryDelay(int millis) {
        retryDelay = millis;
    }

    /**
     * Downloads url to the file target. With autoResume an existing part of the file is kept and the
     * rest asked for with a Range header. autoRename (naming the file after the server's name) is not done.
     */
    public c<File> download(String url, String target, boolean autoResume, boolean autoRename, d<File> callback) {
        synchronized (this) {
            if (executor == null) executor = Executors.newFixedThreadPool(threadCount);
        }
        Job job = new Job(url, new File(target), autoResume, callback);
        executor.execute(job);
        return job;
    }

    private final class Job extends c<File> implements Runnable {
        final String url;
        final File file;
        final boolean resume;
        final d<File> callback;
        volatile boolean cancelled;
        volatile HttpURLConnection conn;

        Job(String url, File file, boolean resume, d<File> callback) {
            this.url = url;
            this.file = file;
            this.resume = resume;
            this.callback = callback;
        }

        @Override
        public void k() {
            cancelled = true;
            HttpURLConnection open = conn;
            if (open != null) open.disconnect();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            post(new Runnable() {
                public void run() {
                    callback.a();
                }
            });
            try {
                try {
                    fetch();
                } catch (IOException first) {
                    if (retryDelay <= 0 || cancelled) throw first;
                    Thread.sleep(retryDelay);
                    fetch();
                }
                if (cancelled) {
                    cancelled();
                    return;
                }
                final e<File> info = new e<File>(file);
                post(new Runnable() {
                    public void run() {
                        callback.a(info);
                    }
                });
            } catch (final HttpFailure f) {
                fail(f.error);
            } catch (Exception ex) {
                if (cancelled) {
                    cancelled();
                } else {
                    fail(new com.a.a.d.c(0, String.valueOf(ex)));
                }
            }
        }

        private void fetch() throws IOException {
            long have = resume && file.isFile() ? file.length() : 0;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            conn = http;
            http.setConnectTimeout((int) timeout);
            http.setReadTimeout((int) timeout);
            if (userAgent != null) http.setRequestProperty("User-Agent", userAgent);
            if (have > 0) http.setRequestProperty("Range", "bytes=" + have + "-");
            try {
                int code = http.getResponseCode();
                if (code == 416 && have > 0) {
                    progress(have, have);
                    return; // already whole
                }
                if (code != 200 && code != 206) {
                    throw new HttpFailure(new com.a.a.d.c(code, http.getResponseMessage()));
                }
                boolean append = code == 206;
                long done = append ? have : 0;
                long length = http.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                long lastPost = 0;
                try (InputStream in = http.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 100) {
                            lastPost = now;
                            progress(total, done);
                        }
                    }
                }
                if (!cancelled) progress(total < 0 ? done : total, done);
            } finally {
                http.disconnect();
                conn = null;
            }
        }

        private void progress(final long total, final long current) {
            post(new Runnable() {
                public void run() {
                    callback.a(total, current, false);
                }
            });
        }

        private void cancelled() {
            post(new Runnable() {
                public void run() {
                    callback.b();
                }
            });
        }

        private void fail(final com.a.a.d.c error) {
            post(new Runnable() {
                public void run() {
                    callback.a(error, error.getMessage());
                }
            });
        }

        private void post(Runnable r) {
            MAIN.post(r);
        }
    }

    private static final class HttpFailure extends IOException {
        final com.a.a.d.c error;

        HttpFailure(com.a.a.d.c error) {
            super(error.getMessage());
            this.error = error;
        }
    }
}
