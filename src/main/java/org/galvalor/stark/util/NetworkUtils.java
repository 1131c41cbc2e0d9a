package org.galvalor.stark.util;

import org.obvabex.common.XalContext;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.utils.RemoteConfig;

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

    /**
     * How many seen offers go in one upload: cloud config "offer.c.u.count", else 10.
     */
    public static int getUploadCount() {
        return RemoteConfig.getInstance(SdkContext.context).getInt("offer.c.u.count", 10);
    }
}
