/*
 * Hex-encodes bytes and computes MD5 digests of UTF-8 text, returning an empty string if the
 * digest fails.
 */
package com.zendalia.sdk.ad.asdkBase.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class KeyUtil {

	/** 32 位小写十六进制 MD5；null 按空串处理 */
	public static String getMD5(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return bytesToHexString(md.digest((value == null ? "" : value).getBytes(Charset.forName("UTF-8"))));
		} catch (Exception e) {
			return "";
		}
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps a negative byte into 0..255, so -1 prints as ff and is not
			// sign-extended.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
