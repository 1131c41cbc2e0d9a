package com.zalrelin.manager;

import android.content.Context;

import com.zalrelin.manager.api.DescriptionBuilder;

import java.util.ArrayList;

/**
 * Turns the data use of a list of apps (each named by a DescriptionBuilder) on or off, kept in
 * prefs "zalrelin_feature_state" by app name.
 */
public final class FeatureManager {
    private static final String PREFS = "zalrelin_feature_state";

    private FeatureManager() {
    }

    /** True when every app of the list is on (an empty list counts as on). */
    public static boolean isEnabled(Context context, ArrayList<DescriptionBuilder> apps) {
        if (apps == null) {
            return true;
        }
        for (DescriptionBuilder app : apps) {
            if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(app.name, true)) {
                return false;
            }
        }
        return true;
    }

    public static void enable(Context context, ArrayList<DescriptionBuilder> apps) {
        set(context, apps, true);
    }

    public static void disable(Context context, ArrayList<DescriptionBuilder> apps) {
        set(context, apps, false);
    }

    private static void set(Context context, ArrayList<DescriptionBuilder> apps, boolean on) {
        if (apps == null) {
            return;
        }
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (DescriptionBuilder app : apps) {
            editor.putBoolean(app.name, on);
        }
        editor.apply();
    }
}
