/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding under a fixed key and fixed IV, and
 * returns the ciphertext as uppercase hex. encryptString supplies the key and absorbs every
 * failure. encryptWithKey turns the key and text into bytes, aesEncrypt produces the cipher bytes,
 * and toHexString with appendHexByte renders them.
 */
package com.obtatec.ad.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String encryptString(String str) {
        String result;
        try {
            String key = "AES_KEY_16_BYTES";
            // Null is treated as empty text, so both give the same ciphertext.
            if (null == str) {
                str = "";
            }
            result = encryptWithKey(key, str);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    public static String encryptWithKey(String key, String data) throws Exception {
        byte[] keyBytes = key.getBytes();
        // Returns the same array unchanged, so the key bytes are used exactly as getBytes produced
        // them.
        byte[] aesKey = passThrough(keyBytes);
        byte[] dataBytes = data.getBytes("UTF-8");

        byte[] encryptBytes = aesEncrypt(aesKey, dataBytes);
        return toHexString(encryptBytes);
    }

    public static byte[] passThrough(byte[] bytes) throws Exception {
        return bytes;
    }

    public static void appendHexByte(StringBuffer buf, byte v) {
        char[] HEXCHAR = "0123456789ABCDEF".toCharArray();
        // Works on the sign-extended byte: for 0xAB, v >> 4 is -6 and masking with 0xf gives 10,
        // so 'A', then 'B' from the low nibble.
        buf.append(HEXCHAR[(v >> 0x4) & 0xf]).append(HEXCHAR[v & 0xf]);
    }

    public static byte[] aesEncrypt(byte[] key, byte[] data) throws Exception {
        // The IV never varies, so an equal key and text always give equal output.
        String ivString = "0102030405060708";
        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        String AES_CBC_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(AES_CBC_CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, sks, iv);

        // Padding always adds 1 to 16 bytes, so an empty input gives 16 bytes, which is 32 hex
        // characters.
        return cipher.doFinal(data);
    }

    public static String toHexString(byte[] array) {
        if (array == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            appendHexByte(buf, array[i]);
        }

        return buf.toString();
    }
}
