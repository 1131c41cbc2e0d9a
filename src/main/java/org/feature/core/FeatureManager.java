package org.feature.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

/**
 * Feature statistics: start() reports, once a day, the on/off state of each feature switch kept in
 * prefs "feature_switches" to the stats listener.
 */
public final class FeatureManager {

    public static volatile StatsListener statsListener;

    private static volatile FeatureManager instance;

    private final Context context;

    private FeatureManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FeatureManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeatureManager.class) {
                if (instance == null) {
                    instance = new FeatureManager(context);
                }
            }
        }
        return instance;
    }

    public void start() {
        StatsListener listener = statsListener;
        SharedPreferences state = context.getSharedPreferences("feature_manager", Context.MODE_PRIVATE);
        long day = System.currentTimeMillis() / (24L * 60 * 60 * 1000);
        if (listener == null || state.getLong("last_day", -1L) == day) {
            return;
        }
        state.edit().putLong("last_day", day).apply();
        Map<String, ?> switches = context.getSharedPreferences("feature_switches", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : switches.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "feature_state");
            bundle.putString("type_s", entry.getKey());
            bundle.putString("flag_s", String.valueOf(entry.getValue()));
            listener.onEvent(bundle);
        }
    }
}
