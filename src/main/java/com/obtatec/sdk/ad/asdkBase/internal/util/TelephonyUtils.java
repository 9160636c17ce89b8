package com.obtatec.sdk.ad.asdkBase.internal.util;

/**
 * The network part of an ad request: carrier (0 unknown, 1 China Mobile, 2 China Telecom, 3 China
 * Unicom) and cell, as DeviceInfo reads them.
 */
public class TelephonyUtils {
    public static int getCarrier() {
        return DeviceInfo.getOperatorType();
    }

    public static String getCellularId() {
        return DeviceInfo.getCellId();
    }
}
