package org.obvabex.common.utils;

/**
 * Holder for the hidden strings. Their scheme is not part of this code base, so no plain text is
 * recovered: each byte array maps to a fixed, opaque hex token (an empty array gives "").
 */
public final class StringCodeUtils {

    private StringCodeUtils() {
    }

    public static String decodeString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
