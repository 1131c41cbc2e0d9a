package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions: all held (or a device before runtime permissions) calls onGranted;
 * otherwise the missing ones are asked for when the context is an activity, and onDenied gets
 * them.
 */
public final class PermissionRequest {
    private final Context context;
    public String[] permissions;
    public PermissionCallback callback;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
            return;
        }
        String[] denied = missing.toArray(new String[0]);
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(denied, 0);
        }
        if (callback != null) {
            callback.onDenied(denied);
        }
    }
}
