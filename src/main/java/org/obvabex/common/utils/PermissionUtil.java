package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission state of this app.
 */
public final class PermissionUtil {
    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int checkSelfPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        } catch (Exception e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * True when USB debugging (adb) is switched on.
     */
    public static boolean isAdbEnable(Context context) {
        try {
            return android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
