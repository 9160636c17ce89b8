/*
 * Reads the host app's own package data: an application id from manifest metadata and the version
 * name. Both methods log and return an empty string when the lookup fails.
 */
package com.obtatec.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoHelper {

	public static String getGioneeAdId(Context context){
		ApplicationInfo applicationInfo; 
		String appId = ""; 
		PackageManager pkgManager = context.getPackageManager();
    	String packageName = context.getPackageName();
		try{  
        applicationInfo = pkgManager.getApplicationInfo(packageName,  
                PackageManager.GET_META_DATA);  
        
	        if(applicationInfo == null)
	        	return appId;
			
			Bundle metaData = applicationInfo.metaData;
			if(DeviceInfo.isNull(metaData)){
				AdLogger.logError("PackageInfoUtils", "getGioneeAdId, metaData is null");
			}else{
				try{
					// Bundle.getInt yields 0 when the key is missing or holds a non-integer, so 0
					// means "try the string form" rather than a real id; metadata 12345 returns
					// "12345" here.
					int id = metaData.getInt("gionee_ad_appid");
					if(id != 0){
						appId =  String.valueOf(id);
						AdLogger.debug("PackageInfoUtils", " app id = " + appId);
						return appId;
					}
				}catch(Exception e){
					AdLogger.logError("PackageInfoUtils", "getGioneeAdId, get appid int " + e.toString());
				}
				
				try{
					// Reached for a string value such as "abc"; if the stored value is the integer
					// 0, getString returns null, so the method can return null.
					appId = metaData.getString("gionee_ad_appid");
	 	            AdLogger.debug("PackageInfoUtils", " app id = " + appId);
				}catch(Exception e){
					AdLogger.logError("PackageInfoUtils", "getGioneeAdId, get appid string " + e.toString());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			AdLogger.logError("PackageInfoUtils", "getGioneeAdId, applicationInfo is null");
			return appId;
		}
		
		return appId;
	}
	
	
	public static String getAppVersionName(Context context) {
		String versionName = "";
		String packaceName = "";
		try {
			PackageManager pm = context.getPackageManager();
			packaceName = context.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(packaceName, PackageManager.GET_ACTIVITIES);
			// versionName is whatever the manifest declares and may be null when none is set.
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			AdLogger.logError("PackageInfoUtils", AdLogger.buildCallTag("getAppVersionName") + " can not find " + packaceName);
		}
		
		return versionName;
	}
}
