package com.sellelia.aar.applock.usage;

import android.app.Activity;
import android.os.Build;

import com.sellelia.aar.applock.utils.UsageAccessUtil;

public final class UsageAccessChecker {
    public static boolean isPermissionGranted(Activity activity) {
        return !isUsageAccessSupported() || UsageAccessUtil.hasUsageAccess(activity);
    }

    public static boolean isUsageAccessSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Same page as the game booster's; both are told when access is granted. */
    public static void openUsageAccessSettings(Activity activity) {
        com.lanvavik.booster.gm.permission.UsageAccessUtils.openUsageAccessSettings(activity);
    }
}
