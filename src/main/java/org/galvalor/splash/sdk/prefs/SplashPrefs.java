package org.galvalor.splash.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The splash-ad switch as the remote config last set it (prefs "splash_sdk"). */
public final class SplashPrefs {

    private static volatile SplashPrefs instance;

    private final SharedPreferences prefs;

    private SplashPrefs(Context context) {
        prefs = context.getSharedPreferences("splash_sdk", Context.MODE_PRIVATE);
    }

    public static SplashPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashPrefs.class) {
                if (instance == null) {
                    instance = new SplashPrefs(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }
}
