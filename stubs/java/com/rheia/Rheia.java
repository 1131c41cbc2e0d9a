package com.rheia;

import android.content.Context;

/**
 * Stand-in for the Rheia SDK (not served, nothing of it is called but init): remembers that it was
 * started.
 */
public final class Rheia {
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
