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
}
