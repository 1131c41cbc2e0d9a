package org.zenlatec.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import org.obvabex.common.XalContext;

/**
 * The analytics SDK's preferences file (counters, stored times, switches).
 */
public final class PrefStore {
    private static final String FILE = "alex_stats_prefs";

    public static SharedPreferences get() {
        return XalContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    public static long getCount(String key) {
        return get().getLong(key, 0L);
    }

    public static long getLong(String key) {
        return get().getLong(key, 0L);
    }

    public static String getString(String key) {
        return get().getString(key, "");
    }

    public static Set<String> getStringSet(String key, Set<String> defaults) {
        return get().getStringSet(key, defaults);
    }
}
