/*
 * Encodes bytes to standard Base64 text with '+' and '/', '=' padding and a newline after every 76
 * characters, and decodes such text back while skipping whitespace. Encoding walks the input in
 * 3-byte groups, writing four 6-bit indexes into ALPHABET, then pads the last one or two bytes.
 * Decoding strips the trailing '=' and whitespace first, packs 6-bit values four at a time into 3
 * bytes, then rebuilds the partial group from the number of '=' removed. Both fill oversized
 * scratch arrays and keep only the written part.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    /** Chars for Base64 encode. */
    private static final byte[] ALPHABET = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', '+', '/'};

    /**
     * A null charset makes the bytes become a string in the platform default charset.
     */
    public static String encodeToString(final byte[] data)
            throws UnsupportedEncodingException {
        return encodeWithCharset(data, null);
    }

    /**
     * Base64编码, 每76个字符插入一个换行
     * 
     * @param data
     *            待编码数据
     * @param charset
     *            生成字符串使用的字符集, 为null时使用默认字符集
     * @return 返回编码字符串
     * @throws UnsupportedEncodingException
     */
    public static String encodeWithCharset(final byte[] data,
            final String charset) throws UnsupportedEncodingException {
        // 源数据长度
        final int length = data.length;

        final int bit24ForEncode = 3;
        final int bit6ForEncode = 4;

        // 不考虑补齐和换行时编码后的长度
        final int encodedLength = length * bit6ForEncode / bit24ForEncode;
        // 防越界处理, 预留换行和补齐的空间
        byte[] encoded = new byte[encodedLength + (encodedLength / 76 + bit24ForEncode)];

        // 24位暂存
        int buff24b = 0;
        // 3字节循环取值
        int couldDecodeLength = length - (length % bit24ForEncode);
        // 当前写入位置
        int writePos = 0;
        // step counts the newlines already written, so writePos - step is the number of Base64
        // characters. A newline follows each full 76 of them, even at the very end: 57 input bytes
        // give 76 characters plus '\n'.
        int step = 0; // 已插入的换行数

        // The buffer holds length*4/3 characters, plus one slot per 76 for newlines and 3 spare
        // for the padded tail: 5 bytes give 6+0+3 = 9 slots, of which 8 are written (4 for the
        // full group, 4 for the padded pair).
        for (int i = 0; i < couldDecodeLength; i += bit24ForEncode) {
            // 高8位
            buff24b = (data[i] & 0xff) << 8;

            // 中8位
            buff24b = buff24b
                    | (data[i + 1] & 0xff);
            buff24b = buff24b << 8;

            // 低8位
            buff24b = buff24b
                    | (data[i + 2] & 0xff);

            // 填充字节
            encoded[writePos++] = ALPHABET[buff24b >> 18];
            // 填充字节
            encoded[writePos++] = ALPHABET[buff24b >> 12 & 0x3f];
            // 填充字节
            encoded[writePos++] = ALPHABET[buff24b >> 6 & 0x3f];
            // 填充字节
            encoded[writePos++] = ALPHABET[buff24b & 0x3f];

            // 对于76个字符换行
            if ((writePos - step) % 76 == 0
                    && writePos != 0) {
                encoded[writePos++] = 10; // 换行
                ++step; // 一次换行计数
            }
        }

        // 处理最后余的1、2个字节
        int leftBytes = length % bit24ForEncode;
        // One leftover byte splits into its top 6 bits and its low 2 bits shifted up 4, then '==':
        // 0xFF gives "/w==". Two bytes (16 bits) split 6/6/4, the last shifted up 2, then one '=':
        // "Ma" gives "TWE=".
        switch (leftBytes) {
            case 1:
                buff24b = data[couldDecodeLength] & 0xff;
                encoded[writePos++] = ALPHABET[buff24b >> 2];
                encoded[writePos++] = ALPHABET[buff24b << 4 & 0x3f];
                encoded[writePos++] = '=';
                encoded[writePos++] = '=';
                break;
            case 2:
                buff24b = (data[couldDecodeLength] & 0xff) << 8;
                buff24b = buff24b
                        | (data[couldDecodeLength + 1] & 0xff);

                encoded[writePos++] = ALPHABET[buff24b >> 10];
                encoded[writePos++] = ALPHABET[buff24b >> 4 & 0x3f];
                encoded[writePos++] = ALPHABET[buff24b << 2 & 0x3f];
                encoded[writePos++] = '=';
                break;
            default:
                break;

        }

        // back char
        if (charset != null) {
            return new String(encoded, 0, writePos, charset);
        } else {
            return new String(encoded, 0, writePos);
        }

    }

    public static byte[] decode(final byte[] s) {
        return decodeWithLength(s, s.length);
    }

    /**
     * 
     * @param s
     *            数组
     * @param length
     *            待解码的长度
     * @return 解码后的字节数组, 含非法字符时返回null
     */
    public static byte[] decodeWithLength(final byte[] s, final int length) {
        int sLength = length;
        int length34 = length / 4 * 3; // 每4个字符解码为3个字节

        // The size comes from the raw length, with whitespace and '=' counted, so it can only be
        // too large; input shorter than 4 bytes gives an empty array.
        if (length34 == 0) {
            return new byte[0];
        }

        byte[] decoded = new byte[length34];
        // 末尾的等号个数
        int byteOfTail = 0;

        // 判断末尾的等号
        while (true) {
            // Walks back from the end, dropping '=' (61) and whitespace (10, 13, 32, 9) and
            // counting each '=', so sLength stops just past the last data character.
            byte c = s[sLength - 1];
            if (c == 61) {
                byteOfTail++;
            } else if (c == 10 || c == 13 || c == 32 || c == 9) {
                // 过滤换行和空格
            } else {
                break;
            }

            sLength--;
        }

        // 保存4个字符解码后的24位
        int storeBuff = 0;

        // 已解码的字符个数
        int indexKey = 0;
        // 保存当前数组下标
        int indexDecodeBytes = 0;
        byte key = 0;

        // Whitespace anywhere is skipped; any other byte outside A-Z, a-z, 0-9, '+' and '/',
        // including an '=' before the tail, makes the method return null.
        for (int i = 0; i < sLength; ++i) {
            // 读取字符,过滤空白
            byte c = s[i];
            if (c == 10 || c == 13 || c == 32 || c == 9) {
                continue;
            }

            // 获取0-25处理
            if (c >= 65 && c <= 90) {
                key = (byte) (c - 65);
            } else if (c >= 97 && c <= 122) {
                // 获取26-51处理
                key = (byte) (c - 71);
            } else if (c >= 48 && c <= 57) {
                // 获取52-61处理
                key = (byte) (c + 4);
            } else if (c == 43) {
                // 获取62处理
                key = 62;
            } else if (c == 47) {
                // 获取63
                key = 63;
            } else {
                // 当前找不到匹配的key
                return null;
            }

            // 加入当前过滤的Base64键值
            storeBuff = storeBuff << 6 | key;
            // 一共收集了4个字符,最后还原成3字节,送到b3中
            if (indexKey % 4 == 3) {
                // storeBuff keeps shifting left across groups, so older bits move above bit 23;
                // masking the low 24 bits keeps just the current four characters.
                decoded[indexDecodeBytes++] = (byte) ((storeBuff & 0xFF0000) >> 16);
                decoded[indexDecodeBytes++] = (byte) ((storeBuff & 0xFF00) >> 8);
                decoded[indexDecodeBytes++] = (byte) (storeBuff & 0xFF);
            }

            indexKey++;
        }

        // 进行处理末尾的字节，计算过程中把所有字节当做3字节处理
        if (byteOfTail > 0) {
            // The '=' count tells how many 6-bit slots are empty: for "TWE=", three values (18
            // bits) shift by 6 to 0x4D6100, giving bytes 0x4D and 0x61; two '=' leave 12 bits,
            // shift by 12 and give one byte.
            int lastData = storeBuff << byteOfTail * 6;
            decoded[indexDecodeBytes++] = (byte) ((lastData & 0xFF0000) >> 16);
            if (byteOfTail == 1) {
                decoded[indexDecodeBytes++] = (byte) ((lastData & 0xFF00) >> 8);
            }
        }

        byte[] out = new byte[indexDecodeBytes];
        System.arraycopy(decoded, 0, out, 0, indexDecodeBytes);
        return out;
    }

}
