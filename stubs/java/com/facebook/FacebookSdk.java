package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Facebook SDK's entry class (the outside SDK is not used here): it keeps the
 * application context and the executor the app hands it, and gives the context back.
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile Executor executor;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setExecutor(Executor e) {
        executor = e;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
