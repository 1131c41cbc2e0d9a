package org.zenlatec.analytics.biz;

import android.content.Context;

import org.zenlatec.analytics.util.PrefStore;

/**
 * Percentages of users sampled by the hourly plans; stored values win over the defaults.
 */
public final class HourlySamplingRates {
    public static int getPrimaryRate(Context context) {
        return PrefStore.get().getInt("h_s_r_p", 10);
    }

    public static int getSecondaryRate(Context context) {
        return PrefStore.get().getInt("h_s_r_s", 10);
    }
}
