package com.ui.lib.permission;

import android.Manifest;

/**
 * The runtime permissions the cleaning screens need.
 */
public final class PermissionConstants {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
