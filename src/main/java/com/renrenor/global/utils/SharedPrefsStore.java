/*
 * Stores and reads typed key/value pairs in Android SharedPreferences files on behalf of
 * PrefsHelper.Store. One process-wide instance holds the application context. Each method resolves
 * the file name, opens that file in private mode, and then either commits an edit or reads with
 * the caller's default. Writes use commit, so each call blocks until the change is written to
 * disk. getStringSetJoined flattens a stored string set into comma-separated text.
 */
package com.renrenor.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class SharedPrefsStore extends PrefsHelper.Store {

    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * does not keep an Activity or Service alive.
     */
    private Context context = null;

    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static SharedPrefsStore instance = null;

    /**
     * Only the first call uses its context, which must be non-null; later calls ignore the
     * argument and return the same instance.
     */
    public static SharedPrefsStore getInstance(Context context) {
        synchronized (SharedPrefsStore.class) {
            if (instance == null) {
                instance = new SharedPrefsStore(context);
            }
        }
        return instance;
    }

    private SharedPrefsStore(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public final void putLong(String prefsName, String key, long value) {
        // Null and empty names both fall back to "default_shared_prefs", so putLong(null, "k", 5)
        // and putLong("", "k", 5) write to the same file.
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            // commit writes synchronously; its success flag is dropped, so a failed write is not
            // reported to the caller.
            editor.commit();
        }
    }

    @Override
    public final void putInt(String prefsName, String key, int value) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    @Override
    public final void putString(String prefsName, String key, String value) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    @Override
    public final void putBoolean(String prefsName, String key, boolean value) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    @Override
    public final void clearPrefs(String prefsName) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Removes every key in the chosen file in one commit; the file itself stays.
            editor.clear();
            editor.commit();
        }
    }

    @Override
    public final void removeKey(String prefsName, String key) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Removing a key that is not present leaves the file unchanged.
            editor.remove(key);
            editor.commit();
        }
    }

    @Override
    public final long getLong(String prefsName, String key, long defaultValue) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException here instead of returning the default.
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final int getInt(String prefsName, String key, int defaultValue) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final String getString(String prefsName, String key, String defaultValue) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns the default when the key is missing or its set is empty; otherwise each element is
     * followed by a comma, so {"a","b"} gives "a,b," with the trailing comma, in the set's
     * iteration order.
     */
    @Override
    public final String getStringSetJoined(String prefsName, String key, String defaultValue) {
        String usePrefsName = TextUtils.isEmpty(prefsName) ? "default_shared_prefs" : prefsName;
        SharedPreferences prefs = context.getSharedPreferences(usePrefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            Set<String> set = prefs.getStringSet(key, null);
            if (set != null && !set.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String s : set) {
                    builder.append(s);
                    builder.append(",");
                }
                return builder.toString();
            }
        }
        return defaultValue;
    }
}
