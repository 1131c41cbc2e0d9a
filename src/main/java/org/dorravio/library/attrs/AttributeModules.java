package org.dorravio.library.attrs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.obvabex.common.XalContext;

/**
 * The attribute modules (config keys) the app registered. They are kept in prefs "cloud_modules" so
 * that the process doing the sync knows them too.
 */
public final class AttributeModules {

    private static final String PREFS = "cloud_modules";
    private static final String KEY_NAMES = "names";

    private static final Set<String> names = new HashSet<>();

    private AttributeModules() {
    }

    private static SharedPreferences prefs() {
        return XalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored module names. */
    public static void prepare() {
        Set<String> stored = prefs().getStringSet(KEY_NAMES, null);
        if (stored != null) {
            synchronized (names) {
                names.addAll(stored);
            }
        }
    }

    public static void add(String... modules) {
        if (modules == null || modules.length == 0) {
            return;
        }
        synchronized (names) {
            prepare();
            boolean changed = false;
            for (String module : modules) {
                if (module != null && module.length() > 0) {
                    changed |= names.add(module);
                }
            }
            if (changed) {
                prefs().edit().putStringSet(KEY_NAMES, new HashSet<>(names)).apply();
            }
        }
    }

    public static Iterable<String> getNames() {
        synchronized (names) {
            return new HashSet<>(names);
        }
    }
}
