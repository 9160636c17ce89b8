/*
 * Describes a requested download as AppDownloader hands it to DownloadManager2: id, URL, file
 * name, expected size and package name. The package name is also the manager's map key. When no
 * package name is given, setPackageName substitutes Md5.encode(id) and sets packageDerived. After
 * the APK is on disk, resolvePackageName reads the real name from the archive.
 */
package com.obtatec.sdk.ad.asdkBase.core.download.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.Md5;

public class DownloadInfo {
    private String fileName;
    private String url;
    private long size;
    private String id;
    private String packageName;

    /** 表示未能获取到包名，此时将使用自己编码的包名: 所以，此时要保证下载完成后，解析出正确的包名 */
    public boolean packageDerived;

    public String getId() {
        return id;

    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Reads id in the empty case, so setId must be called first; null and "" both count as empty.
     */
    public void setPackageName(String packageName) {
        // 如果包名不为空，直接使用该包名
        if(!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        } else {
            packageDerived = true;
            this.packageName = Md5.encode(id);// 如果包名为空，使用 id 编码作为包名，下载完成后，会根据安装包的包名修改这个值
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void resolvePackageName(String path) {
        Context context = DisplayUtils.getContext();
        PackageManager pm = context.getPackageManager();
        // For an archive that cannot be parsed this returns null, and the derived name is kept.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if(packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            packageName = appInfo.packageName;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
