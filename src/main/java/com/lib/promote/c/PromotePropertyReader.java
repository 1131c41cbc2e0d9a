package com.lib.promote.c;

import android.content.Context;

import org.obvabex.common.XalContext;

/**
 * Values of a promotion prop file (cloud copy first, else the app's asset).
 */
public final class PromotePropertyReader {
    private final String fileName;

    public PromotePropertyReader(Context context, String fileName) {
        this.fileName = fileName;
    }

    public String getString(String key, String defaultValue) {
        String value = XalContext.getCloudPropFileAttribute(fileName, key, defaultValue);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key, String.valueOf(defaultValue)).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
