package org.galvalor.stark.openapi;

import android.content.Context;
import android.os.Bundle;

/**
 * Where the Stark ad SDK's events go. Without a reporter events are dropped.
 */
public final class StarkEventsReporter {
    private static volatile IEventsReporter reporter;

    public static void init(IEventsReporter eventsReporter) {
        reporter = eventsReporter;
    }

    public static void logEvent(Context context, int eventId, Bundle bundle) {
        IEventsReporter r = reporter;
        if (r != null) {
            r.logEvent(context, eventId, bundle);
        }
    }

    public static void logEventThenFlush(Context context, int eventId, Bundle bundle) {
        IEventsReporter r = reporter;
        if (r != null) {
            r.logEventThenFlush(context, eventId, bundle);
        }
    }

    public interface IEventsReporter {
        void logEvent(Context context, int eventId, Bundle bundle);

        void logEventThenFlush(Context context, int eventId, Bundle bundle);
    }
}
