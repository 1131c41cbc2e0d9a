package com.renrenor.launcher.stats.event;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

/** Logs a ready-made event bundle. */
public final class EventBundleLogger {

    private EventBundleLogger() {
    }

    public static void log(Context context, int eventId, Bundle bundle) {
        AlexEventLogger.getInstance().logEvent(eventId, bundle);
    }
}
