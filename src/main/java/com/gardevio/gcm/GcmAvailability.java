package com.gardevio.gcm;

import android.content.Context;

/** Whether Google Play services are installed on the device. */
public final class GcmAvailability {

    private GcmAvailability() {
    }

    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
