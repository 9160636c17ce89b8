/*
 * Reads connectivity state and network identifiers through system services, never throwing. Every
 * method except isNetworkConnected uses the context from HjUIUtils, so HjUIUtils.init must have
 * run before those methods are called; isNetworkConnected takes its own context.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息。取不到的值返回空串，不抛异常。
 */
public class HjNetworkUtils {

	/** -1 无网络，2 WiFi，4/5/6 为 2G/3G/4G，0 未知 */
	public static int getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) HjUIUtils.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				// No active network and a network that is not yet connected both give -1.
				return -1;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 2;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					// These subtypes count as 2G. LTE gives 6, UNKNOWN gives 0, and every other
					// mobile subtype falls to the default of 5.
					return 4;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return 6;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return 0;
				default:
					return 5;
				}
			}
		} catch (Exception e) {
			HjAdLogUtils.w(e);
		}
		// Reached for network types other than WiFi and mobile, and after an exception.
		return 0;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/** Android 10 起或无权限时为空串 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(int retries) {
		// retries counts extra attempts: 0 tries once and 2 tries up to three times. A null or
		// empty id triggers another try, while an exception returns an empty string at once.
		for (int i = 0; i <= retries; i++) {
			try {
				TelephonyManager tm = (TelephonyManager) HjUIUtils.getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (imei != null && imei.length() > 0) {
					return imei;
				}
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/** 无 WiFi 服务或无权限时为空串 */
	public static String getMacAddress() {
		try {
			WifiInfo info = ((WifiManager) HjUIUtils.getContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
			return info == null ? "" : HjSystemUtils.nonNull(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIpAddress(boolean ipv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Returns the first non-loopback address of the wanted family, in interface
					// order. Passing false asks for any address that is not IPv4.
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == ipv4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			HjAdLogUtils.w(e);
		}
		return "";
	}
}
