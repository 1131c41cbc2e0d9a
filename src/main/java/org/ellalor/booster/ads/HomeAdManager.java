package org.ellalor.booster.ads;

import android.content.Context;

/**
 * Keeps the one home ad state of the process.
 */
public final class HomeAdManager {
    private static HomeAdHolder holder;

    private HomeAdManager() {
    }

    public static synchronized HomeAdHolder getInstance(Context context) {
        if (holder == null) {
            holder = new HomeAdHolder();
        }
        return holder;
    }
}
