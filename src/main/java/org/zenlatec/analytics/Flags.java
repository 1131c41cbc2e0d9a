package org.zenlatec.analytics;

import org.zenlatec.analytics.util.PrefStore;

/**
 * Reads and writes the FeatureFlag switches in the analytics preferences.
 */
public final class Flags {
    public static boolean isEnabled(FeatureFlag flag) {
        return PrefStore.get().getBoolean("f_f_" + flag.name(), true);
    }

    public static void set(FeatureFlag flag, boolean on) {
        PrefStore.get().edit().putBoolean("f_f_" + flag.name(), on).apply();
    }
}
