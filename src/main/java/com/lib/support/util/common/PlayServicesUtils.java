package com.lib.support.util.common;

import android.content.Context;

/** Whether Google Play services are installed and enabled on the device. */
public final class PlayServicesUtils {

    private PlayServicesUtils() {
    }

    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }
}
