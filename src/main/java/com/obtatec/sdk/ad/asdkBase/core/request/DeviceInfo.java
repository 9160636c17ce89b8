/*
 * Captures the device section from SdkConfig fields at construction, together with the current
 * screen size from DisplayUtils.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import com.obtatec.sdk.ad.asdkBase.internal.SdkConfig;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;

class DeviceInfo {
	
	/**
	 * 设备类型
	 */
	int deviceType = SdkConfig.deviceType;

	/**
	 * 操作系统类型
	 */
	String osType = "Android";

	/**
	 * 操作系统版本
	 */
	String osVersion = SdkConfig.osVersion;

	/**
	 * 设备提交商
	 */
	String vendor = SdkConfig.brand;

	/**
	 * 设备型号
	 */
	String model = SdkConfig.model;

	/**
	 * android设备得唯一id
	 */
	String androidId = SdkConfig.androidId;

	/**
	 * imei码的md5加密
	 */
	String imeiMd5 = SdkConfig.imeiMd5;

	/**
	 * imei码
	 */
	String imei = SdkConfig.imei;

	/**
	 * 设备物理地址
	 */
	String mac = SdkConfig.mac;

	/**
	 * 屏幕宽
	 */
	int screenWidth;
	
	/**
	 * 屏幕高
	 */
	int screenHeight;
	
	public DeviceInfo() {
		//初始化屏幕大小
		int[] screenSize = DisplayUtils.getScreenSize(false);
		// getScreenSize is called with false; its first element is used as the width and its
		// second as the height.
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}
}
