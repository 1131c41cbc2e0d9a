package org.obvabex.common.utils;

import java.io.Closeable;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
