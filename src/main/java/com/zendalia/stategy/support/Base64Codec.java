package com.zendalia.stategy.support;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoder and decoder. Provides utility methods for
 * encoding and decoding byte arrays using the Base64 scheme, with
 * line-wrapping every 76 characters when encoding.
 *
 */
public final class Base64Codec {

    private static final byte[] ALPHABET = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81,
            82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103,
            104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
            117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56,
            57, 43, 47
    };

    private Base64Codec() {
    }

    /**
     * Decode a Base64 encoded byte array to binary.
     *
     * @param b64Data encoded data
     * @return raw binary data
     */
    public static byte[] decode(byte[] b64Data) {
        return decodeWithLength(b64Data, b64Data.length);
    }

    /**
     * Decode a portion of a Base64 encoded byte array to binary.
     *
     * @param b64Data encoded data
     * @param slen number of input bytes to decode
     * @return raw binary data, or null if an invalid character is found
     */
    public static byte[] decodeWithLength(byte[] b64Data, int slen) {

        int sBase64, dBase64;

        sBase64 = slen;

        dBase64 = (sBase64 / 4) * 3;

        if (dBase64 == 0) {
            return new byte[0];
        }

        byte[] output = new byte[dBase64];
        int i, block;
        int equalsCount = 0;

        // Bytes may have trailing spaces and padding, use sBase64 for real size
        while (true) {
            if (b64Data[sBase64 - 1] == '\n' || b64Data[sBase64 - 1] == '\r'
                    || b64Data[sBase64 - 1] == ' ' || b64Data[sBase64 - 1] == '\t') {
                sBase64--;
            } else if (b64Data[sBase64 - 1] == '=') {
                sBase64--;
                equalsCount++;
            } else {
                break;
            }
        }

        block = 0;

        int olen = 0;
        // Counts only significant characters, so whitespace does not shift the grouping
        int charCount = 0;
        for (i = 0; i < sBase64; i++) {
            int ch = b64Data[i];
            int bits;

            if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                continue;
            }

            if (ch >= 'A' && ch <= 'Z') {
                bits = ch - 'A';
            } else if (ch >= 'a' && ch <= 'z') {
                bits = ch - 'a' + 26;
            } else if (ch >= '0' && ch <= '9') {
                bits = ch - '0' + 52;
            } else if (ch == '+') {
                bits = 62;
            } else if (ch == '/') {
                bits = 63;
            } else {
                return null;
            }

            block = (block << 6) | (byte) bits;

            if (charCount % 4 == 3) {
                output[olen++] = (byte) ((block & 0x00FF0000) >> 16);
                output[olen++] = (byte) ((block & 0x0000FF00) >> 8);
                output[olen++] = (byte) (block & 0x000000FF);
            }
            charCount++;
        }

        if (equalsCount > 0) {
            block = block << (6 * equalsCount);
            output[olen++] = (byte) ((block & 0x00FF0000) >> 16);
            if (equalsCount == 1) {
                output[olen++] = (byte) ((block & 0x0000FF00) >> 8);
            }
        }

        byte[] result = new byte[olen];

        System.arraycopy(output, 0, result, 0, olen);

        return result;
    }

    /**
     * Encode a raw binary buffer to string.
     *
     * @param data binary data to encode
     * @param encoding optional string charset
     * @return encoded string
     * @exception UnsupportedEncodingException thrown if charset not valid
     */
    public static String encode(byte[] data, String encoding)
            throws UnsupportedEncodingException {
        byte[] output = new byte[(4 * data.length / 3)
                + (4 * data.length / 3) / 76 + 3];

        int offset = 0;
        int block = 0;
        int idx = 0;
        int rightSide = data.length - (data.length % 3);
        int i;

        for (i = 0; i < rightSide; i += 3) {

            output[idx++] = ALPHABET[(data[i] & 0xFF) >> 2];
            output[idx++] = ALPHABET[((data[i] & 0x3) << 4)
                    | ((data[i + 1] & 0xFF) >> 4)];
            output[idx++] = ALPHABET[((data[i + 1] & 0x0F) << 2)
                    | (data[i + 2] & 0xFF) >> 6];
            output[idx++] = ALPHABET[(data[i + 2] & 0x3F)];

            if ((idx - offset) % 76 == 0 && idx != 0) {
                output[idx++] = '\n';
                offset++;
            }
        }

        block = data.length % 3;

        switch (block) {

            case 1:
                output[idx++] = ALPHABET[(data[rightSide] & 0xFF) >> 2];
                output[idx++] = ALPHABET[(data[rightSide] & 0x3) << 4];
                output[idx++] = '=';
                output[idx++] = '=';
                break;

            case 2:
                output[idx++] = ALPHABET[(data[rightSide] & 0xFF) >> 2];
                output[idx++] = ALPHABET[((data[rightSide] & 0x3) << 4)
                        | ((data[rightSide + 1] & 0xFF) >> 4)];
                output[idx++] = ALPHABET[(data[rightSide + 1] & 0x0F) << 2];
                output[idx++] = '=';
                break;
        }

        String encodedValue;

        if (encoding != null) {
            encodedValue = new String(output, 0, idx, encoding);
        } else {
            encodedValue = new String(output, 0, idx);
        }

        return encodedValue;
    }

    /**
     * Encode a raw binary buffer to string using the default string encoding.
     *
     * @param data binary data to encode
     * @return encoded string
     * @exception UnsupportedEncodingException thrown if charset not valid
     */
    public static String encodeDefault(byte[] data)
            throws UnsupportedEncodingException {
        return encode(data, null);
    }
}
