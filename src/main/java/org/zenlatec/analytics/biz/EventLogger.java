package org.zenlatec.analytics.biz;

import android.os.Bundle;

import org.zenlatec.analytics.biz.log.impl.AlexLogger;

/**
 * The SDK's own events (module "alex"): logEvent goes to the pb channel, delegate().target() to
 * the ab channel.
 */
public final class EventLogger {
    private static final EventLogger instance = new EventLogger();

    public static EventLogger get() {
        return instance;
    }

    public static void reportState(int state) {
        BizStats.reportCode(state);
    }

    public void logEvent(int eventId, Bundle bundle) {
        AlexLogger.get("alex").logEvent(eventId, bundle);
    }

    public AlexLogger.Delegate delegate() {
        return AlexLogger.get("alex").delegate();
    }
}
