package org.galvalor.stark.util;

import org.obvabex.common.XalContext;

/**
 * Network defaults of ad loads.
 */
public final class NetworkUtils {
    static final long DEFAULT_TIMEOUT_MS = 8000L;

    /**
     * The time to wait for an ad unit's sources: cloud attribute "stark_timeout_<unit>" in ms, else
     * 8 s.
     */
    public static long getDefaultTimeout(String adUnitId) {
        try {
            return Long.parseLong(XalContext.getCloudAttribute("stark_timeout_" + adUnitId,
                    String.valueOf(DEFAULT_TIMEOUT_MS)));
        } catch (Exception e) {
            return DEFAULT_TIMEOUT_MS;
        }
    }
}
