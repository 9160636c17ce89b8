package com.zendalia.stategy.content.download;

/**
 * One download of DownloadManager2 and its state: 0 none, 1 waiting, 2 downloading, 3 stopped,
 * 4 downloaded, 5 failed.
 */
public class DownloadInfo {

    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_FAILED = 5;

    int id;
    String url;
    String path;
    volatile int state;
    volatile long total;
    volatile long current;

    public int getId() {
        return id;
    }

    /** 0-100. */
    public int getProgress() {
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }
}
