package com.lorrodex.permission;

/**
 * Told once for each requested permission that is granted.
 */
public interface PermissionCallback {
    void onGranted();
}
