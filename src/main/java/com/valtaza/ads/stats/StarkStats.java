package com.valtaza.ads.stats;

import android.os.Bundle;

import org.obvabex.common.XalContext;
import org.obvabex.common.env.LibrarySupply;

/**
 * Logs the Stark ad SDK's events under the module "stark".
 */
public final class StarkStats {
    public static void logEvent(int eventId, Bundle bundle) {
        XalContext.logEvent("stark", eventId, bundle);
    }

    /**
     * Logs the event as a real-time event, sent at once.
     */
    public static void logEventThenFlush(int eventId, Bundle bundle) {
        LibrarySupply.EventLogger logger = LibrarySupply.getEventLogger();
        if (logger != null) {
            logger.logRealTimeEvent("stark", eventId, bundle);
        }
    }
}
