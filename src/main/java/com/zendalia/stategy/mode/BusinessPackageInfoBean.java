/*
 * Holds a package name, version code, apk link and md5, all as strings.
 */
package com.zendalia.stategy.mode;

public class BusinessPackageInfoBean {
    public String packagename;
    public String versionCode;
    public String apkUrl;
    public String apkMd5;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "BusinessPackageInfoBean{" +
                "packagename='" + packagename + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                '}';
    }
}
