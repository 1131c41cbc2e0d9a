package org.obvabex.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Checks of the device the app runs on: sandbox, root, Xposed, emulator.
 */
public final class HardwareFeatureUtil {
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su" };

    /**
     * True when the app's data directory is not its own under /data (a virtual-app container).
     */
    public static boolean isSandBox() {
        Context context = org.obvabex.common.XalContext.getContext();
        if (context == null) {
            return false;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        String pkg = context.getPackageName();
        return dataDir != null && !(dataDir.startsWith("/data/") && dataDir.endsWith("/" + pkg));
    }

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasXposed(Context context) {
        if (PackageInfoUtil.isInstalled(context, "de.robv.android.xposed.installer")) {
            return true;
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAndroidEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || hardware.contains("goldfish")
                || hardware.contains("ranchu") || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }
}
