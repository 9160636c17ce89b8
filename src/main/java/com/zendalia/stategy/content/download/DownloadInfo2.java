package com.zendalia.stategy.content.download;

/**
 * A download request: the id (a game or gift id), the URL, a display name and, when the target
 * given to DownloadManager2 is a folder, the file name in it. The setters come in pairs under the
 * callers' two names.
 */
public class DownloadInfo2 extends DownloadInfo {

    String name;
    String fileName;

    public void setId(int id) {
        this.id = id;
    }

    public void setGameId(int id) {
        setId(id);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadUrl(String url) {
        setUrl(url);
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The name with characters a file name can't hold replaced, plus the id and ".apk". */
    public String buildFileName() {
        String base = name == null || name.isEmpty() ? "game" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return base + "_" + id + ".apk";
    }
}
