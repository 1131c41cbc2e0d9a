package com.ui.lib.utils;

import android.content.Context;

/**
 * Whether the App Lock entry screen is shown before App Lock was switched on.
 */
public final class EntryConfig {
    public static boolean shouldShowEntry(Context context) {
        return context.getSharedPreferences("feature_config", Context.MODE_PRIVATE)
                .getBoolean("key_applock_show_entry", false);
    }
}
