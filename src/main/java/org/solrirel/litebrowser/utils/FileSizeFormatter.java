package org.solrirel.litebrowser.utils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes as text: "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
 */
public final class FileSizeFormatter {
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** The size of a file, or of everything in a directory. */
    public static String formatSize(File file) {
        return format(sizeOf(file));
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
