package com.obtatec.sdk.ad.asdkBase.core.request;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

/**
 * Field initialisers copy SdkConfig values at construction, so each instance snapshots the
 * configuration current at that moment.
 */
class DeviceInfo {
	
	/**
	 * 设备类型
	 */
	int deviceType = SdkConfig.productType;

	/**
	 * 操作系统类型
	 */
	String osType = "Android";

	/**
	 * 操作系统版本
	 */
	String osVersion = SdkConfig.appVersion;

	/**
	 * 设备提交商
	 */
	String vendor = SdkConfig.appTitle;

	/**
	 * 设备型号
	 */
	String model = SdkConfig.appDescription;

	/**
	 * android设备得唯一id
	 */
	String androidId = SdkConfig.osId;

	/**
	 * imei码的md5加密
	 */
	String imeiMd5 = SdkConfig.infoSourceName;

	/**
	 * imei码
	 */
	String imei = SdkConfig.infoSourceId;

	/**
	 * 设备物理地址
	 */
	String mac = SdkConfig.deviceSerial;

	/**
	 * 屏幕宽
	 */
	int screenWidth;
	
	/**
	 * 屏幕高
	 */
	int screenHeight;
	
	/**
	 * getScreenSize returns width at index 0 and height at index 1; its false argument is passed
	 * unchanged.
	 */
	public DeviceInfo() {
		//初始化屏幕大小
		int[] screenSize = DisplayUtils.getScreenSize(false);
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}
}
