package com.sellelia.aar.applock.usage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.sellelia.aar.applock.utils.UsageAccessUtil;

public final class UsageAccessChecker {
    public static boolean isPermissionGranted(Activity activity) {
        return !isUsageAccessSupported() || UsageAccessUtil.hasUsageAccess(activity);
    }

    public static boolean isUsageAccessSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void openUsageAccessSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
        }
    }
}
