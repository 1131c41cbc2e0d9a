package com.gardevio.innerservice;

import android.content.Context;

import com.gardevio.daemon.DaemonManager;

/** In-process keep-alive: (re)starts the kept services and reports to the registered callback. */
public final class InnerServiceManager {

    private static volatile ModuleCallback callback;

    private InnerServiceManager() {
    }

    public static void register(ModuleCallback moduleCallback) {
        callback = moduleCallback;
    }

    public static void start(Context context) {
        ModuleCallback cb = callback;
        try {
            DaemonManager.restartServices(context);
            if (cb != null) {
                cb.onResult(true, 0);
            }
        } catch (RuntimeException e) {
            if (cb != null) {
                cb.onError(String.valueOf(e));
            }
        }
    }

    public static void stop(Context context) {
        callback = null;
    }
}
