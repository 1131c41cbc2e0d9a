package org.hercules.prm;

/**
 * Result of a PermissionRequest.
 */
public interface PermissionCallback {
    void onGranted(String[] granted);

    void onDenied(String[] denied);
}
