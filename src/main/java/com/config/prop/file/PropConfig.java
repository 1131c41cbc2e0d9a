package com.config.prop.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the app's cloud-controlled .prop files: the copy the cloud update stored in the app's
 * files dir wins, else the one shipped in assets. A missing file or key, or a value that does not
 * parse, gives the caller's default.
 */
public final class PropConfig {

    private static final Map<String, Properties> cache = new HashMap<String, Properties>();

    private static Properties load(Context context, String file) {
        synchronized (cache) {
            Properties props = cache.get(file);
            if (props != null) {
                return props;
            }
            props = new Properties();
            InputStream in = null;
            try {
                File local = new File(context.getFilesDir(), file);
                in = local.exists() ? new FileInputStream(local) : context.getAssets().open(file);
                props.load(in);
            } catch (IOException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            cache.put(file, props);
            return props;
        }
    }

    /** Drops the parsed copy of a file, so the next read sees an updated file. */
    public static void reload(String file) {
        synchronized (cache) {
            cache.remove(file);
        }
    }

    public static String getString(Context context, String file, String key, String defValue) {
        String value = load(context, file).getProperty(key);
        return value == null ? defValue : value.trim();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        try {
            return Integer.parseInt(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        try {
            return Long.parseLong(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getValue(Context context, String file, String key, long defValue) {
        return getLong(context, file, key, defValue);
    }

    public static float getFloat(Context context, String file, String key, float defValue) {
        try {
            return Float.parseFloat(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
