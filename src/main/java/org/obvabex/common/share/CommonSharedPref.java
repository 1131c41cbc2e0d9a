package org.obvabex.common.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named shared-preferences file.
 */
public final class CommonSharedPref {

    private CommonSharedPref() {
    }

    private static SharedPreferences prefs(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, Context context, String key, String defValue) {
        return prefs(name, context).getString(key, defValue);
    }

    public static void setString(String name, Context context, String key, String value) {
        prefs(name, context).edit().putString(key, value).apply();
    }

    public static long getLong(String name, Context context, String key, long defValue) {
        return prefs(name, context).getLong(key, defValue);
    }

    public static void setLong(String name, Context context, String key, long value) {
        prefs(name, context).edit().putLong(key, value).apply();
    }
}
