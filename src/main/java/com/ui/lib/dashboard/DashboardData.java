package com.ui.lib.dashboard;

import android.content.Context;

import com.ui.lib.R;

/**
 * What the privacy dashboard records and shows: the feature types the user closed there (prefs
 * "dashboard_data"), the data keys it logs, and the texts of its consent dialogs.
 */
public final class DashboardData {
    private static final String PREFS = "dashboard_data";

    private DashboardData() {
    }

    /** A data key is tracked once the dashboard has shown a row for it. */
    public static boolean isTracked(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("tracked_" + key, false);
    }

    public static void track(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("tracked_" + key, true).apply();
    }

    public static void markClosed(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("closed_" + type, true).apply();
    }

    public static void markOpen(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("closed_" + type, false).apply();
    }

    public static boolean isClosed(Context context, int type) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("closed_" + type, false);
    }

    public static String getUserPlanContent(Context context, boolean open) {
        return context.getString(open ? R.string.dashboard_user_plan_open : R.string.string_user_plan_close_tip);
    }

    public static String getCrashFeedbackContent(Context context, boolean open) {
        return context.getString(open ? R.string.dashboard_crash_feedback_open
                : R.string.string_crash_feedback_close_tip);
    }

    public static String getPersonalizedAdContent(Context context, boolean open) {
        return context.getString(open ? R.string.dashboard_personalized_ad_open
                : R.string.string_personalized_ad_close_tip);
    }

    public static String getPersonalizedContentContent(Context context, boolean open) {
        return context.getString(open ? R.string.dashboard_personalized_content_open
                : R.string.string_personalized_content_close_tip);
    }

    public static String getSearchContent() {
        return "Allow search suggestions to use what you type in the search bar?";
    }
}
