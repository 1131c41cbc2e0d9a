package org.galvalor.stark.utils;

import android.content.Context;

import org.dorravio.library.RemoteConfig.ConfigReader;

/**
 * The SDK's view of the app's cloud config (org.dorravio.library.RemoteConfig).
 */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance(Context context) {
        return INSTANCE;
    }

    public int getInt(String key, int def) {
        return ConfigReader.getInt(key, def);
    }

    public String get(String key, String def) {
        return ConfigReader.getString(key, def);
    }
}
