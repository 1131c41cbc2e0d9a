package org.zenlatec.analytics.util;

import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The per-process foreground times ("_p_n_s" and "<process>_p_t_c_s") and live ranges
 * ("<process>_a_l_t_c_s", "start;end") that the pb channel adds up.
 */
public final class ProcessTimeStore {

    public static void clear() {
        SharedPreferences prefs = PrefStore.get();
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : prefs.getStringSet("_p_n_s", Collections.<String>emptySet())) {
            editor.remove(name + "_p_t_c_s");
        }
        editor.remove("_p_n_s");
        editor.apply();
    }

    /**
     * Sums and clears the stored live ranges: first = total live time in ms, second = the number
     * of ranges.
     */
    public static Pair<Long, Long> getLiveTime() {
        SharedPreferences prefs = PrefStore.get();
        SharedPreferences.Editor editor = prefs.edit();
        long total = 0;
        long count = 0;
        Set<String> names = new HashSet<>(prefs.getStringSet("_p_n_s", Collections.<String>emptySet()));
        for (String name : names) {
            Set<String> ranges = prefs.getStringSet(name + "_a_l_t_c_s", Collections.<String>emptySet());
            for (String range : ranges) {
                String[] parts = range.split(";");
                if (parts.length == 2) {
                    try {
                        long delta = Long.parseLong(parts[1]) - Long.parseLong(parts[0]);
                        if (delta > 0) {
                            total += delta;
                            count++;
                        }
                    } catch (NumberFormatException e) {
                        // skip a bad range
                    }
                }
            }
            editor.remove(name + "_a_l_t_c_s");
        }
        editor.apply();
        return new Pair<>(total, count);
    }
}
