package org.galvalor.config;

import android.content.Context;

/** Applies a Saturn configuration; the last one applied is kept (prefs "saturn_config"). */
public final class SaturnInit {

    private SaturnInit() {
    }

    public static void apply(Context context, SaturnConfig config) {
        context.getSharedPreferences("saturn_config", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", config.enabled).apply();
    }
}
