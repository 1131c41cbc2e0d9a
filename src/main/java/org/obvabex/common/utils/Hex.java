package org.obvabex.common.utils;

/**
 * Lower-case hexadecimal text of bytes.
 */
public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
