/*
 * Callbacks through which a download helper reports one APK's lifecycle to its caller: download
 * start, byte progress, completion, failure, installation and launch after installing.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

public interface DownLoadStateChangListener {

	/**
	 * 下载APK开始
	 */
	void onStartDownLoadApp(AppInfo appInfo);

	/**
	 * 下载APK完成
	 */
	void onDownLoadedApp(AppInfo appInfo);

	/**
	 * 下载APK错误
	 */
	void onDownLoadedEro(AppInfo appInfo);

	/**
	 * APK安装完成
	 */
	void onAppInsalled(AppInfo appInfo);

	/**
	 * APK下载完成后打开
	 */
	void onAppOpen(AppInfo appInfo, boolean isOpened);

	/**
	 * 进度
	 */
	void onDownLoadProgress(AppInfo appInfo, long progress);

}
