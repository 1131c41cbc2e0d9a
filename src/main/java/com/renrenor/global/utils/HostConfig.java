package com.renrenor.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/**
 * Hosts of the app's servers and related settings: "hosts.prop" (cloud copy, else asset), where a
 * system property or a value set in prefs "host_config" (the host setting) of that name takes precedence.
 */
public final class HostConfig {

    private static final String FILE = "hosts.prop";
    private static final String PREFS = "host_config";

    private static volatile Properties properties;

    private HostConfig() {
    }

    /** (Re)reads hosts.prop. */
    public static void init() {
        Properties props = new Properties();
        Context context = XalContext.getContext();
        if (context != null) {
            InputStream in = null;
            try {
                in = FileUtil.openLatestFile(context, FILE);
                props.load(in);
            } catch (Exception e) {
                // no hosts file: only the setting counts
            } finally {
                ResourceUtil.closeQuietly(in);
            }
        }
        properties = props;
    }

    public static String get(String key) {
        String property = System.getProperty(key);
        if (property != null) {
            return property;
        }
        Context context = XalContext.getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String value = sp.getString(key, null);
            if (value != null) {
                return value;
            }
        }
        if (properties == null) {
            init();
        }
        return properties.getProperty(key);
    }

    public static long getLong(String key, long def) {
        try {
            String value = get(key);
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
