package com.android.commonlib.utils;

import android.os.Build;

/**
 * Facts about the device the features depend on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Notification cleaning needs a notification listener service (Android 4.3 and up). */
    public static boolean isNotificationCleanSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
