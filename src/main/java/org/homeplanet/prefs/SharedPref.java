package org.homeplanet.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Static access to named SharedPreferences files: getX(context, file, key, default) and
 * putX/saveX(context, file, key, value). A string list is stored as one string joined by ",".
 */
public final class SharedPref {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static Map<String, ?> getAll(Context context, String file) {
        return prefs(context, file).getAll();
    }

    /**
     * The list stored under key, or null when none is stored.
     */
    public static List<String> getStringList(Context context, String file, String key) {
        String joined = prefs(context, file).getString(key, null);
        if (joined == null) {
            return null;
        }
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static void putStringList(Context context, String file, String key, List<String> list) {
        prefs(context, file).edit().putString(key, TextUtils.join(",", list)).apply();
    }

    public static void clear(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }

    /**
     * Writes every String, Integer, Long and Boolean entry of the bundle in one edit.
     */
    public static void putBundle(Context context, String file, Bundle bundle) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
        }
        editor.apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void saveInt(Context context, String file, String key, int value) {
        putInt(context, file, key, value);
    }

    public static void saveLong(Context context, String file, String key, long value) {
        putLong(context, file, key, value);
    }
}
