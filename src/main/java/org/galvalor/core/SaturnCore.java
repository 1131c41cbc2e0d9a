package org.galvalor.core;

import android.content.Context;

/** Core of the Saturn ad SDK: keeps the application context its parts use. */
public final class SaturnCore {

    private static volatile Context context;

    private SaturnCore() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
