package org.obvabex.common.utils;

/**
 * Text conversions.
 */
public final class ConvertUtil {
    /**
     * The MD5 of the text's UTF-8 bytes as lower-case hex; "" for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Hex.encodeHexString(HashUtil.getHash("MD5", text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
