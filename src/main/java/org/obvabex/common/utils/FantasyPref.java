package org.obvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Preferences of the Fantasy privacy guide ("fantasy_pref"; strings in "fantasy_pref_local"). */
public final class FantasyPref {

    /** True in the process that hosts the guide (and its provider). */
    public static boolean PROVIDER_PROCESS = false;

    private FantasyPref() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fantasy_pref", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static final class SharePrefLocal {

        private SharePrefLocal() {
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("fantasy_pref_local", Context.MODE_PRIVATE);
        }

        public static String getString(Context context, String key, String def) {
            return prefs(context).getString(key, def);
        }

        public static void setString(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
