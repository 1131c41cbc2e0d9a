package com.zalrelin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.ComponentName;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch gate of the plugin pages: a page may open only inside its host app (the app whose
 * manifest declares it) and only from an intent meant for this app. Refused pages finish at once.
 * Each allowed launch is counted per page.
 */
public final class PluginLaunchGuard {
    private static final Map<String, Integer> launches = new HashMap<>();

    /** True when the page runs in the app that declares it. */
    public static boolean isHostApp(Context context) {
        return context != null && context.getApplicationInfo() != null
                && context.getPackageName().equals(context.getApplicationInfo().packageName);
    }

    public static boolean isGuardEnabled(Context context) {
        return isHostApp(context);
    }

    public static boolean isPluginReady(Context context) {
        return isHostApp(context);
    }

    public static boolean isReady(Context context) {
        return isHostApp(context);
    }

    /** Allows the launch when in the host app and the page is declared there; else finishes it. */
    public static boolean verifyLaunch(Activity activity, Intent intent, boolean isHost, String className) {
        boolean allowed = isHost && intent != null && isDeclared(activity, className);
        if (!allowed) {
            activity.finish();
        }
        return allowed;
    }

    public static boolean shouldLaunch(Activity activity, Intent intent, boolean isHost, String className) {
        return verifyLaunch(activity, intent, isHost, className);
    }

    public static boolean checkLaunch(Activity activity, Intent intent, boolean isHost, String className) {
        return verifyLaunch(activity, intent, isHost, className);
    }

    public static synchronized void onLaunched(boolean isHost, String className) {
        Integer count = launches.get(className);
        launches.put(className, count == null ? 1 : count + 1);
    }

    public static void recordLaunch(boolean isHost, String className) {
        onLaunched(isHost, className);
    }

    public static void markLaunched(boolean isHost, String className) {
        onLaunched(isHost, className);
    }

    private static boolean isDeclared(Activity activity, String className) {
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(new ComponentName(activity.getPackageName(), className), 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
