package app.limit;

import org.zenlatec.analytics.biz.UploadConfig;

/**
 * No info upload without a configured server.
 */
public final class UploadLimiter {
    public static boolean isLimited(UploadConfig config) {
        return config == null || config.options == null || config.options.length() == 0;
    }
}
