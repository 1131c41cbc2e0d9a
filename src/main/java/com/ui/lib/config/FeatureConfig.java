package com.ui.lib.config;

import android.content.Context;

/**
 * Whether App Lock is offered on this device (key_applock_feature_enabled, on by default).
 */
public final class FeatureConfig {
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("feature_config", Context.MODE_PRIVATE)
                .getBoolean("key_applock_feature_enabled", true);
    }
}
