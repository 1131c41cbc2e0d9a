package com.titan.binder.mgr;

import android.content.Context;

/**
 * Cross-process binder hub: the ".monitor" process starts it, the main process connects to it. The
 * host gives it the application.
 */
public final class BinderManager {

    public interface Host {
        Context getContext();
    }

    private static volatile Host host;
    private static volatile boolean started;
    private static volatile Context connected;

    private BinderManager() {
    }

    public static void setHost(Host binderHost) {
        host = binderHost;
    }

    /** The hub side, in the process that serves the binders. */
    public static void start() {
        started = host != null;
    }

    /** The client side: remembers the context the binders are reached from. */
    public static void connect(Context context) {
        if (host == null) {
            throw new IllegalStateException("BinderManager has no host");
        }
        connected = context.getApplicationContext();
    }
}
