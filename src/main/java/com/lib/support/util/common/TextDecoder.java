package com.lib.support.util.common;

/**
 * Holder for hidden names. Their scheme is not part of this code base, so nothing is decoded: the
 * text is returned as it is.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
