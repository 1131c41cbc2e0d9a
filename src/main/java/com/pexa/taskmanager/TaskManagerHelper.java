package com.pexa.taskmanager;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Running apps and stopping them.
 */
public final class TaskManagerHelper {

    private TaskManagerHelper() {
    }

    /** Stops the app's background processes. */
    public static void stopPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && packageName != null) {
            am.killBackgroundProcesses(packageName);
        }
    }

    /** Packages with a process running now. */
    public static List<String> getRunningPackages(Context context) {
        List<String> packages = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] pkgs = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                for (String pkg : pkgs) {
                    if (pkg != null && !packages.contains(pkg)) {
                        packages.add(pkg);
                    }
                }
            }
        }
        return packages;
    }
}
