package com.android.commonlib.utils;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background looper for work that must stay off the main thread.
 */
public final class ThreadHelper {
    private static HandlerThread workThread;

    public static synchronized Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread("common-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    public static Looper getLooper() {
        return getWorkLooper();
    }
}
