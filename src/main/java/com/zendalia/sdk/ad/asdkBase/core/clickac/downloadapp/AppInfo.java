/*
 * Describes one app to download, built from an ad or from a URL and size. setPackageName keeps
 * isFakepk and packageName in step: an empty name sets isFakepk and stores the MD5 of id in its
 * place, so id should be set before it. setPackageName4File later swaps in the name read from the
 * downloaded archive.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.AbsHjAd;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;

/**
 * 要下载的应用。包名未知时用 id 的 MD5 作为临时包名（isFakepk），下载完成后从安装包读出真实包名。
 */
public class AppInfo {
	public AbsHjAd.Ad ad;
	public boolean isFakepk;
	private String id;
	private String downloadUrl;
	private String packageName;
	private String name;
	private long size;

	public AppInfo() {
	}

	public AppInfo(AbsHjAd.Ad ad) {
		this.ad = ad;
	}

	public AppInfo(String url, long size) {
		this.downloadUrl = url;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		isFakepk = TextUtils.isEmpty(packageName);
		this.packageName = isFakepk ? KeyUtil.getMD5(id) : packageName;
	}

	/** 从下载好的安装包中读取包名 */
	public void setPackageName4File(String apkPath) {
		// getPackageArchiveInfo returns null for a file it cannot parse, which setPackageName
		// treats as an empty name, keeping the MD5 of id.
		PackageInfo info = HjUIUtils.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
		setPackageName(info == null ? null : info.packageName);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
