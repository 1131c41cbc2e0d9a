package com.android.commonlib.utils;

import android.os.Build;

public final class VersionUtils {

    /** Notification listeners exist from Android 4.3 (API 18). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** App standby (doze for apps) exists from Android 6.0. */
    public static boolean hasAppStandby() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
