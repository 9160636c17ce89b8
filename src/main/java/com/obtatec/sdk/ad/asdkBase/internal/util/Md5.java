package com.obtatec.sdk.ad.asdkBase.internal.util;

/**
 * Names derived from a url or an id: the MD5 hex of it.
 */
public class Md5 {
    public static String encode(String value) {
        return CryptoUtils.hash(value);
    }
}
