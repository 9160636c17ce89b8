/*
 * Holds one download's URL, save path, sizes, state, tracking links, cached notification builder
 * and its own listener. HjDownLoadManager reads and updates these as the download moves through
 * its states and saves them through the DB manager. Two items are equal when their download URLs
 * are equal, and that is how the manager finds an existing entry for a repeat request.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;

public class HjDownloadItem {
	private Notification.Builder builder;
	private String downLoadUrl;
	private String description;
	private String savePath;
	private String downloadedTracker;
	private String installedTracker;
	private String openTracker;
	private String name;
	private String clickTracker;
	/**
	 * 86,400,000 ms is 24 hours.
	 */
	private long expirationTime = 86400000;
	private String packageName;
	private int reTryTime; // 重试次数
	private long localFileSize; // 本地文件大小
	private long currentFileSize; // 远端文件大小
	private int hasReTryTime;
	private int currentState;
	private String eTag;
	private HjDownloadStateListener listener;
	/**
	 * Stays at 2 unless set, for example when the manager copies the value from a repeat request.
	 */
	private int netType = 2;
	
	/**
	 * The states run from 1 to 7. A new item's state is 0, which is none of these, and
	 * HjDownLoadManager.start treats it as a new download.
	 */
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_PUSE = 3;
	public static final int STATE_INTERRUPT = 4;
	public static final int STATE_FINISH = 5;
	public static final int STATE_INSTALLED = 6;
	public static final int STATE_CANCEL = 7;

	public HjDownloadStateListener getListener() {
		return listener;
	}
	public void setListener(HjDownloadStateListener listener) {
		this.listener = listener;
	}
	public int getNetType() {
		return netType;
	}
	public void setNetType(int netType) {
		this.netType = netType;
	}
	/**
	 * Lazily reads the package name from the APK at savePath and caches it. If the read gives "",
	 * the next call tries again.
	 */
	public String getPackageName(Context context) {
		if (TextUtils.isEmpty(packageName)) {
			setPackageName(getPackageName4File(context, savePath));
		}
		return packageName;
	}

	/**
	 * Parses the APK file without installing it, and returns "" when the file cannot be read as a
	 * package.
	 */
	public String getPackageName4File(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.applicationInfo.packageName;
		}
		return "";
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadedTracker(String downloadedTracker) {
		this.downloadedTracker = downloadedTracker;
	}

	public void setInstalledTracker(String installedTracker) {
		this.installedTracker = installedTracker;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setOpenTracker(String openTracker) {
		this.openTracker = openTracker;
	}

	public void setClickTracker(String clickTracker) {
		this.clickTracker = clickTracker;
	}

	public void setBuilder(Notification.Builder builder) {
		this.builder = builder;
	}

	public String getDownloadedTracker() {
		return downloadedTracker;
	}

	public String getInstalledTracker() {
		return installedTracker;
	}

	public String getOpenTracker() {
		return openTracker;
	}

	public String getClickTracker() {
		return clickTracker;
	}

	public String getName() {
		return name;
	}

	public Notification.Builder getBuilder() {
		return builder;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getReTryTime() {
		return reTryTime;
	}

	public void setReTryTime(int reTryTime) {
		this.reTryTime = reTryTime;
	}

	public long getLocalFileSize() {
		return localFileSize;
	}

	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}

	public int getHasReTryTime() {
		return hasReTryTime;
	}

	public void setHasReTryTime(int hasReTryTime) {
		this.hasReTryTime = hasReTryTime;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public long getCurrentFileSize() {
		return currentFileSize;
	}

	public void setCurrentFileSize(long currentFileSize) {
		this.currentFileSize = currentFileSize;
	}

	public String geteTag() {
		return eTag;
	}

	public void seteTag(String eTag) {
		this.eTag = eTag;
	}

	@Override
	public String toString() {
		// Includes every field except netType and listener.
		return "HjDownloadItem{downLoadUrl='" + downLoadUrl + "', description='"
				+ description + "', savePath='" + savePath + "', downloadedTracker='"
				+ downloadedTracker + "', installedTracker='" + installedTracker
				+ "', openTracker='" + openTracker + "', name='" + name
				+ "', clickTracker='" + clickTracker + "', expirationTime="
				+ expirationTime + ", packageName='" + packageName + "', builder="
				+ builder + ", reTryTime=" + reTryTime + ", localFileSize="
				+ localFileSize + ", currentFileSize=" + currentFileSize
				+ ", hasReTryTime=" + hasReTryTime + ", currentState="
				+ currentState + ", eTag='" + eTag + "'}";
	}

	@Override
	public boolean equals(Object o) {
		// Only the URLs are compared, so indexOf and remove in the manager treat two items with
		// the same URL as one.
		return getDownLoadUrl().equals(((HjDownloadItem) o).getDownLoadUrl());
	}
}
