/*
 * Turns AdRequestParams into the JSON text of an ad request. The constructor fills five section
 * objects, each reading its values from the params or from SdkConfig and device helpers when it is
 * created. toJson then writes them through a JSONStringer as one object: api_version first, then
 * the app, device, adslot, network and gps sub-objects. build chains the two, so each call reads
 * those values again.
 */
package com.obtatec.sdk.ad.asdkBase.core.request;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdRequest {

	/**
	 * 请求参数
	 */
	private String apiVersion = "1.1.0";
	private AppInfo2 appInfo;
	private DeviceInfo deviceInfo;
	private AdSlotInfo adSlotInfo;
	private GpsInfo gpsInfo;
	private NetworkInfo2 networkInfo;

	/**
	 * Only app id, package name, slot id and slot size come from the params; the device, GPS and
	 * network sections read global state in their own field initializers.
	 */
	public AdRequest(AdRequestParams request) {
		appInfo = new AppInfo2(request.getAppId(), request.getPackageName());
		deviceInfo = new DeviceInfo();
		adSlotInfo = new AdSlotInfo(request.getAdSlotId(), request.getAdSize());
		gpsInfo = new GpsInfo();
		networkInfo = new NetworkInfo2();
	}

	public static String build(AdRequestParams request) {
		return toJson(new AdRequest(request));
	}

	/**
	 * Each section is written only when its field is non-null, and the constructor sets all five.
	 * Each section is nested by writing key() and then object()...endObject(). The gps section is
	 * written after network, unlike the field order.
	 */
	private static String toJson(AdRequest adRequest) {
		JSONStringer json = new JSONStringer();
		try {
			json.object()
					.key("api_version").value(adRequest.apiVersion);
			
			AppInfo2 appInfo = adRequest.appInfo;
			if (appInfo != null) {
				json.key("app");
				json.object()
						.key("app_id").value(appInfo.appId)
						.key("channel_id").value(appInfo.channelId)
						.key("app_version").value(appInfo.appVersion)
						.key("package_name").value(appInfo.packageName)
						.endObject();
			}
			
			DeviceInfo deviceInfo = adRequest.deviceInfo;
			if (deviceInfo != null) {
				json.key("device");
				json.object()
						.key("device_type").value(deviceInfo.deviceType)
						.key("os_type").value(deviceInfo.osType)
						.key("os_version").value(deviceInfo.osVersion)
						.key("vendor").value(deviceInfo.vendor)
						.key("model").value(deviceInfo.model)
						.key("android_id").value(deviceInfo.androidId)
						.key("imei_md5").value(deviceInfo.imeiMd5)
						.key("imei").value(deviceInfo.imei)
						.key("mac").value(deviceInfo.mac)
						.key("w").value(deviceInfo.screenWidth)
						.key("h").value(deviceInfo.screenHeight)
						.endObject();
			}
			
			AdSlotInfo adSlotInfo = adRequest.adSlotInfo;
			if (adSlotInfo != null) {
				json.key("adslot");
				json.object()
						.key("adslot_id").value(adSlotInfo.adSlotId)
						.key("adslot_w").value(adSlotInfo.adSlotWidth)
						.key("adslot_h").value(adSlotInfo.adSlotHeight)
						.endObject();
			}
			
			NetworkInfo2 networkInfo = adRequest.networkInfo;
			if (networkInfo != null) {
				json.key("network");
				json.object()
						.key("ip").value(networkInfo.ip)
						.key("connect_type").value(networkInfo.connectType)
						.key("carrier").value(networkInfo.carrier)
						.key("cellular_id").value(networkInfo.cellularId)
						.endObject();
			}
			
			GpsInfo gpsInfo = adRequest.gpsInfo;
			if (gpsInfo != null) {
				json.key("gps");
				json.object()
						.key("coordinate_type").value(gpsInfo.coordinateType)
						.key("lon").value(gpsInfo.lon)
						.key("lat").value(gpsInfo.lat)
						.key("timestamp").value(gpsInfo.timestamp)
						.endObject();
			}
			
			json.endObject();
		} catch (JSONException ex) {
			// A JSONException is only printed, and toString below still runs on whatever the
			// stringer holds.
			ex.printStackTrace();
		}

		return json.toString();
	}
}
