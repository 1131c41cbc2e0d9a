/*
 * Compares the caller's Looper with the main Looper; a thread without a Looper gives false.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import android.os.Looper;

public final class ThreadUtils {

    public static boolean isMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        }
        return false;
    }
}
