package com.lib.promote.h;

import android.content.Context;

/**
 * Facts about apps on the device.
 */
public final class StoreUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
