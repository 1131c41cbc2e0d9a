package org.galvalor.stark.core.event;

import android.content.Context;

import org.galvalor.stark.openapi.StarkEventsReporter;

/**
 * Sends the ad SDK's events to the app's reporter (StarkEventsReporter).
 */
public final class AdEventReporter {
    public static void report(Context context, StarkEvent event) {
        StarkEventsReporter.logEvent(context, StarkEvent.EVENT_ID, event.toBundle());
    }
}
