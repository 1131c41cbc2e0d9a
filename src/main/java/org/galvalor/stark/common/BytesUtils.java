package org.galvalor.stark.common;

import org.obvabex.common.utils.ConvertUtil;

/**
 * Byte and text digests of the SDK.
 */
public final class BytesUtils {
    /**
     * MD5 of the text as lower-case hex.
     */
    public static String digest(String text) {
        return ConvertUtil.getMD5(text);
    }

    /**
     * The offer protocol's byte transform, in place: every bit is flipped, so applying it twice
     * gives the bytes back (request bodies are transformed before sending, answers before reading).
     */
    public static void transform(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
    }
}
