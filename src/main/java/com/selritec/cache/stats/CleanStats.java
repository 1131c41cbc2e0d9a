package com.selritec.cache.stats;

import com.renrenor.launcher.base.LauncherEnv;
import com.renrenor.launcher.stats.StatsReporter;

/**
 * Counts one cleaner statistic event, in the app context set at start.
 */
public final class CleanStats {

    public static void logEvent(int eventId) {
        if (LauncherEnv.context != null) {
            StatsReporter.report(LauncherEnv.context, eventId, 1);
        }
    }
}
