/*
 * Encrypts and decrypts with AES, using the 16-byte MD5 digest of the key text as the key, so any
 * key string gives an AES-128 key. All four public forms go through run. The string forms pass a
 * null iv, which selects ECB, and carry the ciphertext as Base64 text. The byte forms pass an iv
 * text whose MD5 becomes the 16-byte CBC IV. All text is turned into bytes as UTF-8.
 */
package com.zendalia.stategy.support;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the MD5 of the given key text: ECB for the string forms (Base64 text),
 * CBC with the MD5 of the iv text for the byte forms. Every form throws on a failure.
 */
public class CipherUtils {

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }

    private static byte[] run(int mode, String key, String iv, byte[] data) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(md5(key), "AES");
        Cipher cipher;
        // A null iv is the only thing that picks the mode, so a byte form called with a null iv
        // also runs ECB.
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, spec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, spec, new IvParameterSpec(md5(iv)));
        }
        return cipher.doFinal(data);
    }

    public static String encrypt(String key, String plain) throws Exception {
        return Base64Codec.encode(run(Cipher.ENCRYPT_MODE, key, null, plain.getBytes("UTF-8")), "UTF-8");
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, key, null, Base64Codec.decode(cipherText.getBytes("UTF-8"))), "UTF-8");
    }

    public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, iv, data);
    }
}
