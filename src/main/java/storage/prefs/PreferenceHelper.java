package storage.prefs;

import android.content.Context;

import org.obvabex.common.XalContext;

/**
 * The push SDK's shared preferences ("push_sdk").
 */
public final class PreferenceHelper {
    public static final String PREFS_NAME = "push_sdk";

    public static void put(String key, String value) {
        XalContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
