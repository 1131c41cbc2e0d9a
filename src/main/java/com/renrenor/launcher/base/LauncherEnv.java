package com.renrenor.launcher.base;

import android.content.Context;

/** What the launcher code needs to know about where it runs; set once at application start. */
public final class LauncherEnv {

    public static String packageName;

    public static Context context;

    public static boolean isMonitorProcess;

    private LauncherEnv() {
    }
}
