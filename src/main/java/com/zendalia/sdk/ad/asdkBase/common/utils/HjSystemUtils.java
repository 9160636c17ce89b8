/*
 * Collects device, telephony, WiFi and location facts, turning failures into empty strings or
 * zeros. Everything except the Build readers uses the context from HjUIUtils. Two ids are hashed
 * with KeyUtil.getMD5: the client id from ANDROID_ID and the device id from the stored CuidUtils
 * value. The class also stores the default User-Agent, opens URLs in a browser and gzips byte
 * arrays.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebSettings;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 设备信息。取不到的值返回空串或 0，不抛异常。
 */
public class HjSystemUtils {

	public static int getSDK_INT() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOSVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	public static String getVendor() {
		return nonNull(Build.MANUFACTURER);
	}

	public static String getDeviceModel() {
		return nonNull(Build.MODEL);
	}

	public static String getDevice() {
		return nonNull(Build.DEVICE);
	}

	public static String getAndroidID() {
		try {
			return nonNull(Settings.Secure.getString(HjUIUtils.getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI() {
		try {
			return nonNull(telephony().getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getClientID() {
		// An empty ANDROID_ID still yields a 32-character hash, never an empty result.
		return KeyUtil.getMD5(getAndroidID());
	}

	public static String getDeviceID() {
		return KeyUtil.getMD5(CuidUtils.getCuid());
	}

	/** 1 手机，2 平板 */
	public static int getDeviceType() {
		int size = HjUIUtils.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// The masked size is compared with LARGE, so large and xlarge screens count as tablets and
		// small or normal screens as phones.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
	}

	/** 运营商：1 移动，2 电信，3 联通，0 未知 */
	public static int getOperatorsName() {
		String imsi = getIMSI();
		// Matching is by prefix of the subscriber id. An empty IMSI matches no prefix and gives 0.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return 1;
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return 2;
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return 3;
		}
		return 0;
	}

	/** 小区信息需要定位权限，取不到时为空 */
	public static String getCellularId() {
		return getCellValue(true);
	}

	public static String getLac() {
		return getCellValue(false);
	}

	private static String getCellValue(boolean cellId) {
		try {
			CellLocation cell = telephony().getCellLocation();
			// -1 means no value. A null location, or a location of any other type, returns an
			// empty string, and so does a platform value that is itself -1.
			int value = -1;
			if (cell instanceof GsmCellLocation) {
				value = cellId ? ((GsmCellLocation) cell).getCid() : ((GsmCellLocation) cell).getLac();
			} else if (cell instanceof CdmaCellLocation) {
				value = cellId ? ((CdmaCellLocation) cell).getBaseStationId() : ((CdmaCellLocation) cell).getNetworkId();
			}
			return value == -1 ? "" : String.valueOf(value);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMcc() {
		try {
			String op = nonNull(telephony().getNetworkOperator());
			// Takes the first three characters of the operator string. A string shorter than three
			// characters gives an empty result.
			return op.length() >= 3 ? op.substring(0, 3) : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBssId() {
		try {
			WifiInfo info = ((WifiManager) HjUIUtils.getContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
			return info == null ? "" : nonNull(info.getBSSID());
		} catch (Exception e) {
			return "";
		}
	}

	/** {经度, 纬度}，无定位时为 {0, 0} */
	public static double[] getLocation() {
		try {
			LocationManager lm = (LocationManager) HjUIUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
			// Reads only the network provider's cached location and requests no updates, so the
			// value can be old.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return new double[] { location.getLongitude(), location.getLatitude() };
			}
		} catch (Exception e) {
			// 无权限或无定位服务
		}
		return new double[] { 0, 0 };
	}

	/** 把 WebView 的默认 User-Agent 存入 UA_KEY */
	public static void initUsetAgent() {
		String ua;
		try {
			ua = WebSettings.getDefaultUserAgent(HjUIUtils.getContext());
		} catch (Exception e) {
			// If the WebView default cannot be read, the http.agent system property is used, or an
			// empty string if that is unset.
			ua = System.getProperty("http.agent", "");
		}
		// commit writes synchronously, so a call on the main thread waits for the disk write.
		HjUIUtils.getSp().edit().putString(HjConfig.UA_KEY, nonNull(ua)).commit();
	}

	/** 用外部浏览器打开 */
	public static void loopWeb(String url) {
		try {
			// The URL is trimmed before parsing. NEW_TASK is needed because the stored context is
			// not an Activity.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HjUIUtils.getContext().startActivity(intent);
		} catch (Exception e) {
			HjAdLogUtils.w(e);
		}
	}

	public static byte[] gZip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			gzip.close();
		} catch (IOException e) {
			// An IOException is only logged, and whatever bytes had been written are returned.
			HjAdLogUtils.w(e);
		}
		return out.toByteArray();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) HjUIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
