/*
 * Holds the gps section: coordinate type 1, both coordinates set to -1, and the creation time in
 * milliseconds.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

class GpsInfo {

	/**
	 * 经纬度类型
	 */
	int coordinateType = 1;

	/**
	 * gps纬度
	 */
	double lat = -1;

	/**
	 * gps经度
	 */
	double lon = -1;

	/**
	 * gps对应的时间戳
	 */
	long timestamp = System.currentTimeMillis();
}
