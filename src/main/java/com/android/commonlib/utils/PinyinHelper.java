package com.android.commonlib.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the sort text (the app name) per package, so lists sort and show names without asking
 * the package manager again.
 */
public final class PinyinHelper {

    private static PinyinHelper instance;
    private final Map<String, CharSequence> names = new HashMap<String, CharSequence>();

    public static synchronized PinyinHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public synchronized CharSequence get(String packageName) {
        return names.get(packageName);
    }

    public synchronized void put(String packageName, CharSequence name) {
        names.put(packageName, name);
    }
}
