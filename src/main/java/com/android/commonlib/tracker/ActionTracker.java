package com.android.commonlib.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the user used a function (key -> count).
 */
public final class ActionTracker {
    public static void trackCount(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("action_tracker", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
