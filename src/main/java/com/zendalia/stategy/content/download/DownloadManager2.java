package com.zendalia.stategy.content.download;

import com.a.a.d.c;
import com.a.a.e.a.d;
import com.a.a.e.e;
import com.http.download.HttpDownloader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game downloads keyed by id, with their state and progress told to the listeners (on the main thread).
 * Starting an id that is waiting or downloading does nothing; one that is downloaded and whose file is
 * still there is reported downloaded again; a stopped or failed one goes on from the part already
 * written.
 */
public class DownloadManager2 {

    /** onDownloadFinished: the state changed; onDownloadProgress: more bytes arrived. */
    public interface DownloadListener2 {
        void onDownloadFinished(DownloadInfo info);

        void onDownloadProgress(DownloadInfo info);
    }

    private static DownloadManager2 instance;
    private final Map<Integer, DownloadInfo> infos = new ConcurrentHashMap<Integer, DownloadInfo>();
    private final Map<Integer, com.a.a.e.c<File>> running = new ConcurrentHashMap<Integer, com.a.a.e.c<File>>();
    private final CopyOnWriteArrayList<DownloadListener2> listeners = new CopyOnWriteArrayList<DownloadListener2>();
    private final HttpDownloader downloader = new HttpDownloader(null);

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public DownloadInfo getDownloadInfo(int id) {
        return infos.get(id);
    }

    /** path: the target file, or a folder to hold request.buildFileName() (or the name set). */
    public void startDownload(DownloadInfo2 request, String path) {
        DownloadInfo known = infos.get(request.getId());
        if (known != null && (known.state == DownloadInfo.STATE_WAITING || known.state == DownloadInfo.STATE_DOWNLOADING)) {
            return;
        }
        File target = new File(path);
        if (target.isDirectory()) {
            target = new File(target, request.fileName != null ? request.fileName : request.buildFileName());
        }
        if (known != null && known.state == DownloadInfo.STATE_DOWNLOADED && target.isFile()) {
            changed(known);
            return;
        }
        final DownloadInfo info = request;
        info.path = target.getAbsolutePath();
        info.current = 0;
        info.total = 0;
        infos.put(info.id, info);
        info.state = DownloadInfo.STATE_WAITING;
        changed(info);
        running.put(info.id, downloader.download(info.url, info.path, true, false, new d<File>() {
            @Override
            public void a() {
                info.state = DownloadInfo.STATE_DOWNLOADING;
                changed(info);
            }

            @Override
            public void a(long total, long current, boolean isUploading) {
                info.total = total;
                info.current = current;
                for (DownloadListener2 l : listeners) l.onDownloadProgress(info);
            }

            @Override
            public void b() {
                running.remove(info.id);
                info.state = DownloadInfo.STATE_STOPPED;
                changed(info);
            }

            @Override
            public void a(e<File> result) {
                running.remove(info.id);
                info.state = DownloadInfo.STATE_DOWNLOADED;
                changed(info);
            }

            @Override
            public void a(c error, String message) {
                running.remove(info.id);
                info.state = DownloadInfo.STATE_FAILED;
                changed(info);
            }
        }));
    }

    /** Stops the id's download; its listeners then see state 3. */
    public void stopDownload(int id) {
        com.a.a.e.c<File> handler = running.get(id);
        if (handler != null) handler.k();
    }

    private void changed(DownloadInfo info) {
        for (DownloadListener2 l : listeners) l.onDownloadFinished(info);
    }
}
