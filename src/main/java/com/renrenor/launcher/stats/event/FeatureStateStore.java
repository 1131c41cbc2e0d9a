package com.renrenor.launcher.stats.event;

import android.content.Context;

import com.renrenor.launcher.base.LauncherEnv;

/**
 * Records a feature's new on/off state when the user changes it, in prefs "feature_switches" (the
 * states org.feature.core.FeatureManager reports), and logs the change.
 */
public final class FeatureStateStore {
    private static final FeatureStateStore INSTANCE = new FeatureStateStore();

    private FeatureStateStore() {
    }

    public static FeatureStateStore getInstance() {
        return INSTANCE;
    }

    public void save(String key, boolean oldState, boolean newState) {
        Context context = LauncherEnv.context;
        if (context != null) {
            context.getSharedPreferences("feature_switches", Context.MODE_PRIVATE).edit()
                    .putBoolean(key, newState).apply();
        }
        if (oldState != newState) {
            LauncherEventLogger.logWithValue("Feature", key, null, String.valueOf(newState));
        }
    }
}
