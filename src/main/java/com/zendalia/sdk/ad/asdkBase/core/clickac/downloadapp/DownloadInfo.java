/*
 * Tracks one app download. clone copies the descriptive fields from an AppInfo, and the downloader
 * then updates currentSize and downloadState, which starts at STATE_NONE. The file path is derived
 * from name alone.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;

/**
 * 一次应用下载的进度和状态（DownloadManager.STATE_*）
 */
public class DownloadInfo {
	private String id;
	private String url;
	private String packageName;
	private String name;
	private long appSize;
	private long currentSize;
	private int downloadState = DownloadManager.STATE_NONE;

	/**
	 * Takes a snapshot of five fields only: the AppInfo's ad and isFakepk are not carried over,
	 * and later changes to the AppInfo are not seen here.
	 */
	public static DownloadInfo clone(AppInfo appInfo) {
		DownloadInfo info = new DownloadInfo();
		info.id = appInfo.getId();
		info.url = appInfo.getDownloadUrl();
		info.packageName = appInfo.getPackageName();
		info.name = appInfo.getName();
		info.appSize = appInfo.getSize();
		return info;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPath() {
		// Downloads with the same name share one path, e.g. name "Game" gives the download
		// directory followed by "Game.apk"; a null name gives "null.apk".
		return HjAdFileUtils.getDownloadDir() + name + ".apk";
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
