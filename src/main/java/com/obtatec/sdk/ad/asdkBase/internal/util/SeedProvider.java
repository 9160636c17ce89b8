/*
 * Gathers network type, IMEI, MAC address and local IP address, reading the shared context from
 * DisplayUtils. The IMEI is cached in the shared preferences after the first real value is read.
 * On API 23 and later the MAC address comes from a system file; on older levels it comes from
 * WifiManager. DeviceInfo encrypts the IMEI and MAC returned here.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * @brief 加密因子获取
 */
public class SeedProvider {

	
	/**
	 * Returns -1 with no active network, 2 for Wi-Fi, the getNetworkGeneration code for mobile,
	 * and 0 for any other type or when ConnectivityManager is missing.
	 */
	public static int getNetworkType() {
		Context context = DisplayUtils.getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				return -1;
			}
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 2;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return getNetworkGeneration(networkInfo.getSubtype());
			}
		}
		return 0;
	}

	/**
	 * Groups mobile subtypes into codes 4, 5 and 6 as listed; any other subtype gives 0.
	 */
	private static int getNetworkGeneration(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 4;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 5;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 6;
		}
		return 0;
	}

	/**
	 * Checks the cache first and asks TelephonyManager only when it is empty; while the result
	 * stays empty and retries remain, it recurses with one fewer retry. With retries 2 and no ID
	 * available, three lookups run. An empty final result becomes fifteen zeros, which is returned
	 * but not cached, so a later call looks again.
	 */
	public static String getImei(int retries) {
		String str = "";
		try {
			SharedPreferences preferences = DisplayUtils
					.getSharedPreferences();
			str = preferences.getString("imei", "");
			if (TextUtils.isEmpty(str)) {
				Context context = DisplayUtils.getContext();
				if (context != null) {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService("phone");
					str = telephonyManager.getDeviceId();
				}
			}
			// try again while attempts are left
			if (TextUtils.isEmpty(str) && retries > 0) {
				str = getImei(retries - 1);
			}
			if (TextUtils.isEmpty(str)) {
				str = "000000000000000";
			} else if (!"000000000000000".equals(str)) {
				preferences.edit().putString("imei", str)
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getMacAddress() {
		if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.M)
			return readMacFromSystemFile();
		return getWifiMacAddress();
	}

	/**
	 * Returns "" when there is no context or the lookup throws, otherwise whatever WifiManager
	 * reports, which may be null.
	 */
	private static String getWifiMacAddress() {
		String str = "";
		Context context = DisplayUtils.getContext();
		if (context != null)
			try {
				str = ((WifiManager) context.getSystemService("wifi"))
						.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return str;
	}

	/**
	 * Runs cat on the wlan0 address file and returns the first line of output, or null if there is
	 * none; on failure it returns "". The finally block closes the reader and destroys the process
	 * on every path, including the early return.
	 */
	private static String readMacFromSystemFile() {
		Process process = null;
		BufferedReader reader = null;
		try {
			String[] command = new String[2];
			command[0] = "/system/bin/cat";
			command[1] = "/sys/class/net/wlan0/address";
			process = new ProcessBuilder(command).start();
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			return reader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(reader);
			if (process != null)
				process.destroy();
		}
		return "";
	}
	
	
	/**
	 * Returns the first non-loopback address across all interfaces; with ipv4 true, addresses that
	 * are not IPv4 are skipped. Returns null when nothing matches or enumeration throws
	 * SocketException.
	 */
	public static String getLocalIp(boolean ipv4) {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
			        if (!inetAddress.isLoopbackAddress()) {
			            String hostAddress = inetAddress.getHostAddress();
			            if (ipv4) {
			                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
			                    return hostAddress;
			            } else {
			                return hostAddress;
			            }
			        }
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	
}
