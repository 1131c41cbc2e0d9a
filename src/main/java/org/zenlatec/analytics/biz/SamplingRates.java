package org.zenlatec.analytics.biz;

import android.content.Context;

import org.zenlatec.analytics.util.PrefStore;

/**
 * Percentages of users that send the sampled inner events; stored values win over the defaults.
 */
public final class SamplingRates {
    public static int getPrimaryRate(Context context) {
        return PrefStore.get().getInt("s_r_p", 100);
    }

    public static int getSecondaryRate(Context context) {
        return PrefStore.get().getInt("s_r_s", 100);
    }

    public static int getTertiaryRate(Context context) {
        return PrefStore.get().getInt("s_r_t", 10);
    }

    public static int getQuaternaryRate(Context context) {
        return PrefStore.get().getInt("s_r_q", 10);
    }
}
