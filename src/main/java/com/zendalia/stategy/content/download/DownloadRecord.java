package com.zendalia.stategy.content.download;

/**
 * An order's app download as the order list shows it: the order's id, its title and the APK URL.
 */
public class DownloadRecord {

    public int id;
    public String title;
    public String url;
}
