/*
 * Snapshots device system properties into constants when the class loads, reading each one through
 * the platform's hidden SystemProperties API with a fallback used when a key is unset or empty.
 * The operator getters read live values on every call instead.
 */
package com.obtatec.ad.util;

import android.os.SystemProperties;

public class DeviceProperties {

    public static final String romVersion = getGnRomVersion("");
    public static final String brand = getSystemProperty("ro.product.brand", "GiONEE");
    public static final String model = getSystemProperty("ro.product.model", "Phone");
    public static final String extModel = getSystemProperty("ro.gn.extmodel", "Phone");
    public static final String znVersion = getSystemProperty("ro.gn.gnznvernumber", "");
    /**
     * The operator numeric lists one code per SIM separated by commas, so a value like
     * "46000,46001" marks the device as multi-SIM.
     */
    public static final boolean multiSim = getOperatorNumeric("").contains(",");
    public static final boolean mtkGeminiSupported = getSystemProperty("ro.mediatek.gemini_support", "").equals("true");
    /**
     * Compares the manufacturer ignoring case; an unset property yields "" and therefore false.
     */
    public static final boolean isGionee = getSystemProperty("ro.product.manufacturer", "").equalsIgnoreCase("GIONEE");
    public static final String screenSize = getSystemProperty("ro.product.screensize", "4.0");

    private static String getGnRomVersion(String defaultValue) {
        return getSystemProperty("ro.gn.gnromvernumber", defaultValue);
    }

    public static String getOperatorNumeric(String defaultValue) {
        return getSystemProperty("gsm.operator.numeric", defaultValue);
    }

    private static String getSystemProperty(String key, String defaultValue) {
    	return SystemProperties.get(key, defaultValue);
    }

	public static String getOperatorNumeric2(String defaultValue) {
		return getSystemProperty("gsm.operator.numeric.2", defaultValue);
	}
}
