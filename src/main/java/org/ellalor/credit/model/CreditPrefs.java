package org.ellalor.credit.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the credit SDK keeps between runs: the points (key_score), the server time, cached share
 * links, invite codes, and numbered values (1: ad expiry in epoch seconds).
 */
public final class CreditPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("credit_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    /** The user's points as last told by the server. */
    public static long getScore(Context context) {
        return getLong(context, "key_score");
    }

    public static long getPoints(Context context) {
        return getScore(context);
    }

    public static String getValue(Context context, int index) {
        return getString(context, "key_value_" + index);
    }

    public static void putValue(Context context, int index, String value) {
        putString(context, "key_value_" + index, value);
    }
}
