/*
 * Holds process-wide SDK settings and device identifiers in static fields, filled once when the
 * class loads. The first static block reads overrides from an asset properties file. The second
 * collects device, app and screen values through helper classes, so DisplayUtils.getContext() must
 * already return a context. Other code, such as QueryBuilder, reads these fields directly.
 */
package com.obtatec.sdk.ad.asdkBase.internal;

import com.obtatec.sdk.ad.asdkBase.internal.util.CryptoUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.CuidManager;
import com.obtatec.sdk.ad.asdkBase.internal.util.DeviceInfo;
import com.obtatec.sdk.ad.asdkBase.internal.util.DisplayUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.FileUtils;
import com.obtatec.sdk.ad.asdkBase.internal.util.SeedProvider;

import java.util.Properties;

public class SdkConfig {

    /**
     * The mode flags are strings, and the checks below treat only "1" as on.
     */
    private static String debugMode = "0";
    private static String jointDebugMode = "0";
    private static String monkeyTestMode = "0";
    /**
     * Stays "3" when the asset file is absent, but an asset file without channel_id sets it to
     * "1".
     */
    public static String channelId = "3";

    public static String appId = "";
    public static String sdkVersion = "1.4.8";
    public static final String appVersion;
    public static final String packageName;
    public static final int deviceType;
    public static final String osVersion;
    public static final String brand;
    public static final String model;
    public static final String androidId;
    public static final String imei;
    public static final String imeiMd5;
    public static final String subscriberId;
    public static final String mac;
    public static final String device;
    public static final String cuid;
    public static final String clientId;
    public static final String deviceId;
    public static final String osLevel;
    public static final float screenDensity;

    /**
     * Static initialisers run in textual order, so this value is computed before the asset
     * settings are read.
     */
    public static final String basePackage = DisplayUtils.getBasePackage();

    public static boolean updateEnabled = true;
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static long updateIntervalMs = 30 * 60 * 1000;
    /**
     * In seconds, like the server's expiration_time: the same 30 minutes.
     */
    public static long defaultExpirationTime = updateIntervalMs / 1000;

    // The asset settings are read before the device values below are collected.
    static {
        // A null result leaves every default above in place.
        Properties assetProps = FileUtils.loadAssetProperties("gionee_ad");
        if (assetProps != null) {
            debugMode = assetProps.getProperty("isDebug", "0");
            jointDebugMode = assetProps.getProperty("isJointDebug", "0");
            monkeyTestMode = assetProps.getProperty("isMonkeyTest", "0");
            channelId = assetProps.getProperty("channel_id", "1");
            // Any value other than "1", for example "0", turns updates off; a missing key counts
            // as "1".
            updateEnabled = assetProps.getProperty("updata", "1").equals("1");
        }
    }

    static {

        // Each final field is assigned exactly once here; if any helper throws, class
        // initialisation fails and later uses of SdkConfig throw NoClassDefFoundError.
        appVersion = DisplayUtils.getVersionName();
        packageName = DisplayUtils.getContext().getPackageName();
        deviceType = DeviceInfo.getScreenType();
        osVersion = DeviceInfo.getOsVersion();
        brand = DeviceInfo.getBrand();
        model = DeviceInfo.getModel();
        androidId = DeviceInfo.getAndroidId();
        imei = SeedProvider.getImei(3);
        // Derived from imei, so it must stay after it.
        imeiMd5 = CryptoUtils.hash(imei);
        subscriberId = DeviceInfo.getSubscriberId();
        mac = SeedProvider.getMacAddress();
        device = DeviceInfo.getDeviceName();
        cuid = CuidManager.getCuid();
        clientId = DeviceInfo.getEncryptedImei();
        deviceId = DeviceInfo.getEncryptedMacAddress();
        // The SDK int as a decimal string, for example 28 becomes "28".
        osLevel = DeviceInfo.getSdkInt() + "";
        screenDensity = DisplayUtils.getDensity();
    }

    public static boolean isDebug() {
        return "1".equals(debugMode);
    }

    public static boolean isTestEnvironment() {
        return "1".equals(jointDebugMode);
    }

    public static boolean isMonkeyTest() {
        return "1".equals(monkeyTestMode);
    }

    /**
     * Stores appId first, then replaces sdkVersion with the "sdk_version" preference, keeping the
     * current value when that key is missing.
     */
    public static void setAppId(String appId) {
        SdkConfig.appId = appId;
        sdkVersion = DisplayUtils.getSharedPreferences().getString("sdk_version", sdkVersion);
    }


}
