package com.sellelia.aar.applock.track;

import android.content.Context;

import com.renrenor.launcher.stats.StatsReporter;
import com.sellelia.aar.applock.AppLockManager;

/**
 * Counts app lock events by id through the app's stats.
 */
public final class AppLockTracker {
    public static AppLockTracker instance;
    private final Context context;
    private final Class<?> statsClass;

    public AppLockTracker(Context context, Builder builder, byte flags) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.statsClass = builder.statsClass;
        AppLockManager.attach(context);
    }

    public static void track(int eventId) {
        AppLockTracker tracker = instance;
        Context context = tracker != null ? tracker.context : AppLockManager.appContext;
        if (context != null) {
            StatsReporter.report(context, eventId, 1);
        }
    }

    public static void log(int eventId) {
        track(eventId);
    }

    public static void logEvent(int eventId) {
        track(eventId);
    }

    public static final class Builder {
        public Class<?> statsClass;

        public static Builder create() {
            return new Builder();
        }
    }
}
