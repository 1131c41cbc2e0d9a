package org.zenlatec.analytics.support;

import android.content.SharedPreferences;

import java.util.Set;

import org.zenlatec.analytics.util.PrefStore;

/**
 * The channels' view of the analytics preferences; the same file as PrefStore.
 */
public final class Prefs {
    public static SharedPreferences.Editor edit() {
        return PrefStore.get().edit();
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return PrefStore.get().getBoolean(key, def);
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return PrefStore.get().getLong(key, 0L);
    }

    public static int getInt(String key) {
        return PrefStore.get().getInt(key, 0);
    }

    public static Set<String> getStringSet(String key, Set<String> defaults) {
        return PrefStore.get().getStringSet(key, defaults);
    }
}
