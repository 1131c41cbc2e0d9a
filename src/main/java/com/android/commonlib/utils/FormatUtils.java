package com.android.commonlib.utils;

import java.util.Locale;

/**
 * Byte counts as short text (B, KB, MB, GB, TB, base 1024).
 */
public final class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FormatUtils() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, value >= 100 ? "%.0f%s" : "%.1f%s", value, UNITS[unit]);
    }

    /** A number with at most two decimals, e.g. 1.5 or 12.35. */
    public static String formatDecimal(float value) {
        String text = String.format(Locale.US, "%.2f", value);
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }
}
