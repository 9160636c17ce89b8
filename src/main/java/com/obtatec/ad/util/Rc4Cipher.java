/*
 * Applies the RC4 stream cipher with one built-in key. The static block runs key scheduling once
 * into sBox. Each crypt call copies that table and generates a keystream from it, so every call
 * starts from the same state and applying crypt twice restores the input. encryptToHex encrypts a
 * string's default-charset bytes and renders them as lowercase hex.
 */
package com.obtatec.ad.util;

public class Rc4Cipher {
	private static final byte[] sBox = new byte[256];

	static {
		String key = "RC4_KEY_PLACEHOLDER";
		byte[] keyBytes = key.getBytes();
		for (int i = 0; i < 256; i++) {
			sBox[i] = (byte) i;
		}

		if (keyBytes == null || keyBytes.length == 0) {
			// An empty key makes class initialization fail.
			throw new NullPointerException();
		}

		int j = 0;
		int k = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + (keyBytes[k] & 0xff) + (sBox[i] & 0xff)) & 0xff;
			byte tmp = sBox[i];
			sBox[i] = sBox[j];
			sBox[j] = tmp;
			k++;
			k %= keyBytes.length;
		}
	}

	public static byte[] cryptString(String sSrc) {
		if (sSrc == null) {
			return null;
		}

		return crypt(sSrc.getBytes());
	}

	public static byte[] crypt(byte[] sSrc) {
		// Works on a copy, so sBox stays untouched and one call's swaps never carry into the next.
		byte[] box = new byte[256];
		System.arraycopy(sBox, 0, box, 0, 256);

		if (sSrc == null) {
			return null;
		}

		byte[] sDest = new byte[sSrc.length];

		int i = 0;
		int j = 0;
		int t = 0;

		int tmp;
		for (int n = 0; n < sSrc.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + (box[i] & 0xff)) & 0xff;
			tmp = box[i];
			box[i] = box[j];
			box[j] = (byte) tmp;
			t = ((box[i] & 0xff) + (box[j] & 0xff)) & 0xff;
			byte k = box[t];
			byte c = sSrc[n];
			sDest[n] = (byte) (k ^ c);
		}

		return sDest;
	}

	public static String encryptToHex(String src) {
		if (src == null) {
			return null;
		}

		byte[] result = cryptString(src);
		return toHexString(bytesToString(result));
	}

	private static String toHexString(String text) {

		String normalStr = "";
		String hexChar = "";

		for (int i = 0; i < text.length(); i++) {
			hexChar = Integer.toHexString(text.charAt(i) & 0xff);
			// if length is not equal to 2 add "0"
			if (hexChar.length() == 1) {
				hexChar = "0" + hexChar;
			}
			normalStr += hexChar;
		}

		return normalStr;
	}

	private static String bytesToString(byte[] bb) {
		StringBuffer buf = new StringBuffer(bb.length);
		for (int i = 0; i < bb.length; i++) {
			buf.append((char) bb[i]);
		}

		return buf.toString();
	}
}
