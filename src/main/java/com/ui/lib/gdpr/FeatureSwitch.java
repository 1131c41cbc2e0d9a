package com.ui.lib.gdpr;

import android.content.Context;

/**
 * On/off state of each dashboard feature, by feature key, kept in prefs "feature_switches" (which
 * org.feature.core.FeatureManager reports once a day). The host writes the state it reads from the
 * features; the rows read it.
 */
public final class FeatureSwitch {
    private static final String PREFS = "feature_switches";

    private FeatureSwitch() {
    }

    public static boolean isOn(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setOn(Context context, String key, boolean on) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, on).apply();
    }
}
