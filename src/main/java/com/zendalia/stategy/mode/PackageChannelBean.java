/*
 * Holds a package name with its apk link and md5.
 */
package com.zendalia.stategy.mode;

public class PackageChannelBean {
	//包名
	public String packages;
	//apk下载链接
	public String apkUrl;
	//apkmd5
	public String apkMd5;
	
	/**
	 * Stored as a float, unlike the string version codes elsewhere.
	 */
	public float versionCode;
}
