package org.ellalor.credit;

import android.content.Context;

/**
 * The application context of the credit SDK, set when the SDK's provider starts with the app.
 */
public final class CreditApp {
    public static Context context;
    public static Context appContext;

    public static void init(Context app) {
        context = app.getApplicationContext();
        appContext = context;
    }
}
