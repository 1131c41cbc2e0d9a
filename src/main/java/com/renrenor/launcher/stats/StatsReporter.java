package com.renrenor.launcher.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts statistic events by id on the device until the analytics upload takes them.
 */
public final class StatsReporter {
    public static void report(Context context, int eventId, int count) {
        SharedPreferences prefs = context.getSharedPreferences("launcher_stats", Context.MODE_PRIVATE);
        prefs.edit().putInt(String.valueOf(eventId), prefs.getInt(String.valueOf(eventId), 0) + count).apply();
        DefaultStatsDelegate d = delegate;
        if (d != null) {
            d.onEvent(context, eventId, count, false);
        }
    }

    // The other names below are forms of report (counted) or reportWithFlag (last value kept); the
    // delegate sends each event on to analytics.
    private static volatile DefaultStatsDelegate delegate;

    public static void setDelegate(DefaultStatsDelegate statsDelegate) {
        delegate = statsDelegate;
    }

    public static void reportWithFlag(Context context, int eventId, int value) {
        context.getSharedPreferences("launcher_stats", Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(eventId), value).apply();
        DefaultStatsDelegate d = delegate;
        if (d != null) {
            d.onEvent(context, eventId, value, true);
        }
    }

    public static void report(Context context, int eventId) {
        report(context, eventId, 1);
    }

    public static void reportEvent(Context context, int eventId) {
        report(context, eventId, 1);
    }

    public static void reportEvent(Context context, int eventId, int count) {
        report(context, eventId, count);
    }

    public static void logEvent(Context context, int eventId) {
        report(context, eventId, 1);
    }

    public static void logEventCount(Context context, int eventId, int count) {
        report(context, eventId, count);
    }

    public static void log(Context context, int eventId) {
        report(context, eventId, 1);
    }

    public static void log(Context context, int eventId, int count) {
        report(context, eventId, count);
    }

    public static void record(Context context, int eventId) {
        report(context, eventId, 1);
    }

    public static void count(Context context, int eventId, int count) {
        report(context, eventId, count);
    }

    public static void increment(Context context, int eventId, int count) {
        report(context, eventId, count);
    }

    public static void addEventCount(Context context, int eventId, int count) {
        report(context, eventId, count);
    }
}
