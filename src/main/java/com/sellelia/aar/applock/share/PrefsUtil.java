package com.sellelia.aar.applock.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellelia.aar.applock.AppLockManager;

/**
 * The app lock's preferences.
 */
public final class PrefsUtil {
    static SharedPreferences prefs(Context context) {
        AppLockManager.attach(context);
        return context.getSharedPreferences("applock_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
