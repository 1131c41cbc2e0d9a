package com.renrenor.tools.booster.behavior;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the user changes the tick of an app in the boost list ("boost_behavior"
 * prefs, per package and flag).
 */
public final class BehaviorReporter {

    private BehaviorReporter() {
    }

    public static void record(Context context, String packageName, int flag) {
        SharedPreferences prefs = context.getSharedPreferences("boost_behavior", Context.MODE_PRIVATE);
        String key = packageName + "#" + flag;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
