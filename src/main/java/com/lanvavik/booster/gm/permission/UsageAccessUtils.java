package com.lanvavik.booster.gm.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access (PACKAGE_USAGE_STATS) state and its settings page.
 */
public final class UsageAccessUtils {
    private static AppOpsManager.OnOpChangedListener sWatcher;

    /** Usage access exists from Android 5.0. */
    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasUsageAccess(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openUsageAccessSettings(Activity activity) {
        watchUntilGranted(activity.getApplicationContext());
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception e) {
        }
    }

    /**
     * Once the user grants usage access on the settings page, "usagestats_activate" is broadcast
     * inside this app, which brings back the screen that asked for it.
     */
    static void watchUntilGranted(final Context context) {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null || hasUsageAccess(context)) {
            return;
        }
        synchronized (UsageAccessUtils.class) {
            if (sWatcher != null) {
                appOps.stopWatchingMode(sWatcher);
            }
            sWatcher = new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        if (hasUsageAccess(context)) {
                            synchronized (UsageAccessUtils.class) {
                                appOps.stopWatchingMode(this);
                                if (sWatcher == this) {
                                    sWatcher = null;
                                }
                            }
                            context.sendBroadcast(new Intent("usagestats_activate").setPackage(context.getPackageName()));
                        }
                    }
                };
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(),
                    sWatcher);
        }
    }
}
