package com.selritec.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaner's own preferences ("clean_prefs"): last clean times and one-time hints.
 */
public final class CleanPrefs {

    private static final CleanPrefs instance = new CleanPrefs();
    private final Prefs prefs = new Prefs();
    private static volatile com.selritec.cache.support.RubbishProvider provider;

    /** The app's provider of cleaner data, set at application start. */
    public static void setProvider(com.selritec.cache.support.RubbishProvider rubbishProvider) {
        provider = rubbishProvider;
    }

    public static CleanPrefs getInstance() {
        return instance;
    }

    public Prefs getPrefs() {
        return prefs;
    }

    public static final class Prefs {

        private static SharedPreferences sp(Context context) {
            return context.getSharedPreferences("clean_prefs", Context.MODE_PRIVATE);
        }

        public void putLong(Context context, String key, long value) {
            sp(context).edit().putLong(key, value).apply();
        }

        /** Whether the one-time hint under key was shown already. */
        public boolean isKeyShown(Context context, String key) {
            return sp(context).getBoolean(key, false);
        }

        public void markKeyShown(Context context, String key) {
            sp(context).edit().putBoolean(key, true).apply();
        }
    }
}
