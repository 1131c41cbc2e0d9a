package com.renrenor.tools.booster.link;

import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

import org.dper.api.BiEventLogger;

/** Sends the deep-link router's events to the app's analytics. */
public final class DperLinks$1 implements BiEventLogger {

    @Override
    public void logEvent(int eventId, Bundle bundle) {
        AlexEventLogger.getInstance().logEvent(eventId, bundle);
    }
}
