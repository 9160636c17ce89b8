/*
 * Coarse connection kinds returned by NetworkUtils.getNetworkType; UNKNOWN also means no
 * connection.
 */
package com.obtatec.ad.util;

public enum NetworkType {
    /**
     * wifi 网络
     */
    WIFI,
    /**
     * 2G、3G、4G网络
     */
    MOBILE,
    UNKNOWN
}
