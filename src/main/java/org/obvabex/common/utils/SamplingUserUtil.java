package org.obvabex.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Picks a stable share of users for sampled events.
 */
public final class SamplingUserUtil {
    /**
     * True when this device falls into the sampled rate percent (0..100) of users. The bucket comes
     * from the device's ANDROID_ID, so a device stays in or out across calls.
     */
    public static boolean hitSamplingUser(Context context, int rate) {
        if (rate >= 100) {
            return true;
        }
        if (rate <= 0) {
            return false;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        int bucket = ((id == null ? "" : id).hashCode() & 0x7fffffff) % 100;
        return bucket < rate;
    }

    /**
     * True when this device's bucket (0..base-1, from ANDROID_ID as above) lies in [from, to); e.g.
     * (40, 50, 100) picks a fixed tenth of the users.
     */
    public static boolean hitSamplingUser(Context context, int from, int to, int base) {
        if (base <= 0) {
            return false;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        int bucket = ((id == null ? "" : id).hashCode() & 0x7fffffff) % base;
        return bucket >= from && bucket < to;
    }
}
