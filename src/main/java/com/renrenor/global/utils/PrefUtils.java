package com.renrenor.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences; the 3-argument forms use the default prefs file.
 */
public final class PrefUtils {
    private static final String DEFAULT_PREFS = "booster_prefs";

    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void setBoolean(Context context, String key, String prefsName, boolean value) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, String prefsName, boolean defaultValue) {
        return prefs(context, prefsName).getBoolean(key, defaultValue);
    }

    public static void setInt(Context context, String key, String prefsName, int value) {
        prefs(context, prefsName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, String prefsName, int defaultValue) {
        return prefs(context, prefsName).getInt(key, defaultValue);
    }

    public static void setLong(Context context, String key, String prefsName, long value) {
        prefs(context, prefsName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, String prefsName, long defaultValue) {
        return prefs(context, prefsName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        setLong(context, key, DEFAULT_PREFS, value);
    }

    public static void putInt(Context context, String key, int value) {
        setInt(context, key, DEFAULT_PREFS, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(context, key, DEFAULT_PREFS, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, key, DEFAULT_PREFS, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, DEFAULT_PREFS, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, DEFAULT_PREFS, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context, DEFAULT_PREFS).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, DEFAULT_PREFS).edit().putString(key, value).apply();
    }
}
