package com.obtatec.sdk.ad.asdkBase.internal.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests, and AES/CBC with PKCS5 padding for the values the SDK keeps or sends unreadable.
 */
public class CryptoUtils {

    /**
     * MD5 of the UTF-8 bytes in lowercase hex; "" if the digest is not available.
     */
    public static String hash(String value) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(value.getBytes("utf-8")));
        } catch (Exception e) {
            AdLog.warnThrowable(e);
            return "";
        }
    }

    /**
     * The key must be 16, 24 or 32 characters and the iv 16, else this throws.
     */
    public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    }

    public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    /**
     * Hex of the value encrypted with the key, whose first 16 characters are also the iv.
     */
    public static String encrypt(String key, String value) throws Exception {
        return toHex(encrypt(key, key.substring(0, 16), value.getBytes("utf-8")));
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return cipher;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
