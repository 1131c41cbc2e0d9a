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
}
