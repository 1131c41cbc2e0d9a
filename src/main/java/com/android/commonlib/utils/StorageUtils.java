package com.android.commonlib.utils;

import android.os.Environment;

/**
 * State of the shared storage.
 */
public final class StorageUtils {

    /** True when the shared storage is mounted read-write. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
