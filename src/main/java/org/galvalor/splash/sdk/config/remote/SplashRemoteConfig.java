package org.galvalor.splash.sdk.config.remote;

import android.content.Context;

import org.dorravio.library.core.CloudManager;

/** The splash SDK's remote values: attribute key of a cloud module. */
public final class SplashRemoteConfig {

    private static volatile SplashRemoteConfig instance;

    public final Context context;

    private SplashRemoteConfig(Context context) {
        this.context = context;
    }

    public static SplashRemoteConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashRemoteConfig.class) {
                if (instance == null) {
                    instance = new SplashRemoteConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public int getInt(String module, String key, int def) {
        try {
            return Integer.parseInt(CloudManager.getStringConfigDirect(key, String.valueOf(def), module).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
