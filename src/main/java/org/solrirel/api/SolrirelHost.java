package org.solrirel.api;

import android.content.Context;

/** What the browser SDK needs from the app that hosts it, registered at start. */
public abstract class SolrirelHost {

    private static volatile SolrirelHost instance;

    public abstract Context getContext();

    public static void register(SolrirelHost host) {
        instance = host;
    }

    public static SolrirelHost get() {
        return instance;
    }
}
