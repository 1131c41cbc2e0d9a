package com.renrenor.global.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Checks packages on the device.
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An installed app the user can open (it has a launcher entry). */
    public static boolean isValidPackage(Context context, String packageName) {
        return isInstalled(context, packageName)
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
