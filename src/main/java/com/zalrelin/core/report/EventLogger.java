package com.zalrelin.core.report;

import android.os.Bundle;

import com.zalrelin.core.FantasyCore;

/**
 * Hands the guide's events to the host's logger.
 */
public final class EventLogger {
    public static void log(int eventId, Bundle bundle) {
        FantasyCore.Config config = FantasyCore.Holder.INSTANCE.config;
        if (config != null) {
            config.logEvent(eventId, bundle);
        }
    }
}
