package org.obvabex.common.utils;

import android.content.Context;

/**
 * Device ids other SDKs stored: the Shumeng id under "device_id" in the app's own preferences.
 */
public final class ThirdDevicesIdUtil {
    public static String getShumengId(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("device_id", "");
    }
}
