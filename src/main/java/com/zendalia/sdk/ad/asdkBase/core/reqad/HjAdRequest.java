/*
 * Turns an AdParameter into the JSON value of an ad request. The constructor takes a snapshot of
 * five parts (app, device, slot, GPS and network), reading HjConfig and the system utilities at
 * that moment. serializeJson then writes them in a fixed order under one top-level object next to
 * api_version. getParamse is the only public entry, so each call gathers fresh device and network
 * data.
 */
package com.zendalia.sdk.ad.asdkBase.core.reqad;

import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjNetworkUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;

import org.json.JSONException;
import org.json.JSONStringer;

public class HjAdRequest {
	/**
	 * Written as the first key of the JSON object; nothing in this class changes it.
	 */
	private String api_version = "1.1.0";

	private App app;
	private HjDevice device;
	private Adslot adslot;
	private GPS gps;
	private Network network;

	/**
	 * Every part is built here, so the null checks in serializeJson pass on this path; GPS and
	 * Network query location and connectivity during construction.
	 */
	public HjAdRequest(AdParameter parameter) {
		this.app = new App(parameter.getAppId(), parameter.getPk());
		this.device = new HjDevice();
		this.adslot = new Adslot(parameter.getAdslot_id(),parameter.getAdViewSize());
		this.gps = new GPS();
		this.network = new Network();
	}

	public static String getParamse(AdParameter parameter) {
		return serializeJson(new HjAdRequest(parameter));
	}

	/**
	 * Uses JSONStringer, so keys come out in the order written: api_version, app, device, adslot,
	 * network, gps.
	 */
	private static String serializeJson(HjAdRequest bean) {
		JSONStringer js = new JSONStringer();
		try {
			js.object().key("api_version").value(bean.api_version);
			App app = bean.app;
			if (app != null) {
				js.key("app");
				js.object().key("app_id").value(app.app_id)
						.key("channel_id").value(app.channel_id)
						.key("app_version").value(app.app_version)
						.key("package_name").value(app.package_name)
						.endObject();
			}
			HjDevice device = bean.device;
			if (device != null) {
				js.key("device");
				// The ua value is not part of HjDevice: it is read from shared preferences under
				// HjConfig.UA_KEY at serialization time, and an empty string is sent when nothing
				// is stored.
				js.object().key("device_type").value(device.device_type)
						.key("os_type").value(device.os_type).key("os_version")
						.value(device.os_version).key("vendor")
						.value(device.vendor).key("model").value(device.model)
						.key("android_id").value(device.android_id)
						.key("imei_md5").value(device.imei_md5).key("imei")
						.value(device.imei).key("mac").value(device.mac)
						.key("w").value(device.w).key("h").value(device.h)
						.key("dpi").value(device.dpi)
						.key("ua")
						.value(HjUIUtils.getSp().getString(HjConfig.UA_KEY, "")).endObject();
			}
			Adslot adslot = bean.adslot;
			if (adslot != null) {
				js.key("adslot");
				js.object().key("adslot_id").value(adslot.adslot_id)
						.key("adslot_w").value(adslot.adslot_w)
						.key("adslot_h").value(adslot.adslot_h).endObject();
			}
			Network network = bean.network;
			if (network != null) {
				js.key("network");
				js.object().key("ip").value(network.ip)
						.key("connect_type").value(network.connect_type)
						.key("carrier").value(network.carrier)
						.key("cellular_id").value(network.cellular_id)
						.key("lac").value(network.lac)
						.key("mcc").value(network.mcc)
						.key("bss_id").value(network.bss_id)
						.endObject();
			}
			GPS gps = bean.gps;
			if (gps != null) {
				js.key("gps");
				// Expects location to hold at least two values, longitude at index 0 and latitude
				// at index 1.
				js.object().key("coordinate_type").value(gps.coordinate_type)
						.key("lon").value(gps.location[0])
						.key("lat").value(gps.location[1])
						.key("timestamp").value(gps.timestamp)
						.endObject();
			}

			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}

	private static class App {

		private String app_id;

		private String channel_id;

		private String app_version;

		private String package_name;

		public App(String appId, String pk) {
			// Null or empty arguments fall back to the configured defaults, e.g. appId "" gives
			// HjConfig.mAppId while a non-empty pk is kept as the package name.
			if (TextUtils.isEmpty(appId)) {
				this.app_id = HjConfig.mAppId;
			} else {
				this.app_id = appId;
			}
			if (TextUtils.isEmpty(pk)) {
				this.package_name = HjConfig.APP_PACKAGE_NAME;
			} else {
				this.package_name = pk;
			}

			this.channel_id = HjConfig.SDK_CHANNEL;
			this.app_version = HjConfig.APP_VER;
		}

	}

	private static class HjDevice {
		private int device_type;
		private String os_type;
		private String os_version;
		private String vendor;
		private String model;
		private String android_id;
		private String imei;
		private String imei_md5;
		private String mac;
		private int w;
		private int h;
		private double dpi;

		public HjDevice() {

			this.device_type = HjConfig.DEVICE_TYPE;
			this.os_type = HjConfig.OS_TYPE;
			this.os_version = HjConfig.OS_VER;
			this.vendor = HjConfig.VENDOR;
			this.model = HjConfig.MODEL;
			this.android_id = HjConfig.ANDROID_ID;
			this.imei = HjConfig.IMEI;
			this.imei_md5 = HjConfig.IMEI_MD5;
			this.mac = HjConfig.MAC;
			this.dpi = HjConfig.DeviceDPI;
			// Index 0 is taken as width and index 1 as height.
			int[] size = HjUIUtils.getScreenSize(false);
			this.w = size[0];
			this.h = size[1];
		}

	}

	private static class Adslot {
		private String adslot_id;
		private int adslot_w;
		private int adslot_h;

		public Adslot(String adslotId, int[] adslotSize) {
			this.adslot_id = adslotId;
			// With a null or empty size array, adslot_w and adslot_h keep their default 0 and are
			// sent as 0.
			if (adslotSize != null && adslotSize.length != 0) {
				this.adslot_w = adslotSize[0];
				this.adslot_h = adslotSize[1];
			}
		}

	}

	private static class GPS {
		private int coordinate_type;
		private double[] location;
		private long timestamp;

		public GPS() {
			// Always 1 in this class; the timestamp is the current time in milliseconds when the
			// request is built.
			this.coordinate_type = 1;
			this.location = HjSystemUtils.getLocation();
			this.timestamp = System.currentTimeMillis();
		}

	}

	private static class Network {
		private String ip;

		private int connect_type;

		private int carrier;

		private String cellular_id;

		private String lac;
		
		private String mcc;
		
		private String bss_id;

		public Network() {
			this.ip = HjNetworkUtils.getIpAddress(true);
			// Negative network types are clamped, so -1 is sent as 0 while 3 stays 3.
			this.connect_type = Math.max(0,HjNetworkUtils.getNetworkType());
			this.carrier = HjSystemUtils.getOperatorsName();
			this.cellular_id = HjSystemUtils.getCellularId();
			this.lac = HjSystemUtils.getLac();
			this.mcc = HjSystemUtils.getMcc();
			this.bss_id = HjSystemUtils.getBssId();
		}

	}
}
