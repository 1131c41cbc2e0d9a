package com.lib.promote.h;

import android.content.Context;

/**
 * The promotion's preferences ("promote_sale").
 */
public final class PromotePrefs {
    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("promote_sale", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
