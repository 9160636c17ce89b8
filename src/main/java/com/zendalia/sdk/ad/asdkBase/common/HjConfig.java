/*
 * Holds SDK-wide settings and device facts as statics, most of them computed once, in declaration
 * order, when the class first loads. The static block overrides the debug flags, channel and
 * update switch from the zendalia_ad properties, keeping defaults if none are found. init stores
 * the app id and reads the SDK version from shared preferences, so it should run before request
 * parameters are built.
 */
package com.zendalia.sdk.ad.asdkBase.common;

import com.zendalia.sdk.ad.asdkBase.common.utils.CuidUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjAdFileUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjNetworkUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjSystemUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.HjUIUtils;
import com.zendalia.sdk.ad.asdkBase.common.utils.KeyUtil;

import java.util.Properties;

/**
 * 公共配置类
 */
public class HjConfig {

	public static final String SDK_NAME = "SSP_SDK";

	public static final String UA_KEY = "UA_KEY";

	public static final String OS_TYPE = "Android";
	
	public static final String SSP_SDK = "SSP_SDK";

	public static final int BANNER_REQUEST_INTERVAL = 60 * 1000;

	public static final String A_SDK = "ASDK";

	public static String mAppId = "";

	/**
	 * init replaces this with the stored sdk_version value when one exists; otherwise this default
	 * stays.
	 */
	public static String SDK_VERSION = "1.7.0";

	public static String SDK_CHANNEL = "1";

	private static String isDebug = "0";

	private static String isJointDebug = "0";

	private static String isMonkeyTest = "0";
	
	/**
	 * Set before the static block below runs, since static fields and blocks run in textual order.
	 */
	public static final String pk = HjUIUtils.getSdkPk();

	public static void init(String appId) {
		mAppId = appId;
		SDK_VERSION = HjUIUtils.getSp().getString("sdk_version", SDK_VERSION);			
	}

	/**
	 * Ad.setRqto and Ad.setRdto fall back to these 3000 and 2000 ms values when given 0.
	 */
	public static final int AD_REQUEST_TIME_OUT = 3 * 1000;

	public final static int AD_RENDER_TIME_OUT = 2 * 1000;

	public static boolean UPDATA = true;
	
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	public static long expiration_time = 24 * 60*60 * 1000;
	static {


		Properties prop = HjAdFileUtils.getProperties("zendalia_ad");
		if (prop != null) {
			isDebug = prop.getProperty("isDebug", "0");

			isJointDebug = prop.getProperty("isJointDebug", "0");

			isMonkeyTest = prop.getProperty("isMonkeyTest", "0");

			SDK_CHANNEL = prop.getProperty("channel_id", "1");

			// Update stays on when the key is missing; any value other than exactly "1" turns it
			// off.
			UPDATA = prop.getProperty("updata", "1").equals("1");
		}

		
	}

	/**
	 * Only the exact string "1" counts as enabled; each flag defaults to "0".
	 */
	public static boolean isDebug() {
		return "1".equals(isDebug);
	}

	public static boolean isJointDebug() {
		return "1".equals(isJointDebug);
	}

	public static boolean isMonkeyTest() {
		return "1".equals(isMonkeyTest);
	}

	public final static String APP_VER = HjUIUtils.getAppVer();

	/**
	 * Calls getPackageName on the context during class load, so a context must already be
	 * available when HjConfig is first used.
	 */
	public final static String APP_PACKAGE_NAME = HjUIUtils.getContext().getPackageName();	

	public static final int DEVICE_TYPE = HjSystemUtils.getDeviceType();

	public static final String OS_VER = HjSystemUtils.getOSVersion();

	public static final String VENDOR = HjSystemUtils.getVendor();

	public static final String MODEL = HjSystemUtils.getDeviceModel();

	public static final String ANDROID_ID = HjSystemUtils.getAndroidID();
	
	public static final String IMEI = HjNetworkUtils.getIMEI(3);
	
	/**
	 * Must stay below IMEI, which it hashes; declared earlier it would read null.
	 */
	public static final String IMEI_MD5 = KeyUtil.getMD5(IMEI);

	public static final String IMSI = HjSystemUtils.getIMSI();

	public static final String MAC = HjNetworkUtils.getMacAddress();

	public static final String DEVICE = HjSystemUtils.getDevice();

	public static final String CUID = CuidUtils.getCuid();

	public static final String CLIENT_ID = HjSystemUtils.getClientID();

	public static final String DEVICE_ID = HjSystemUtils.getDeviceID();

	public static final String OS_VER_INT = "" + HjSystemUtils.getSDK_INT();

	public static final float DPI = HjUIUtils.getDPI();
	
	public static final double DeviceDPI = HjUIUtils.getDeviceDPI();
}
