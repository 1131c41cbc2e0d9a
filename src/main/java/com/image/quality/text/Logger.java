package com.image.quality.text;

/**
 * A named log tag.
 */
public final class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }
}
