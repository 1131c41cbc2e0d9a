package com.renrenor.tools.booster.config;

import android.app.Application;

import com.renrenor.launcher.prefs.ConfigPrefs;

/**
 * App-wide switches, set up at attachBaseContext. The permission check of the deep cleaner is on
 * unless "config.prop" sets "permission_check_enable" to 0.
 */
public final class BoosterConfig {

    private static Application application;

    private BoosterConfig() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isPermissionCheckEnabled() {
        return ConfigPrefs.getInstance().getInt("permission_check_enable", 1) != 0;
    }
}
