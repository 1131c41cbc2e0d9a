package org.galvalor.stark.common;

import android.content.Context;

import org.galvalor.stark.core.SdkContext;

/**
 * Keeps the application context (SdkContext.appContext and .context) for the SDK's parts that are made before StarkInitializer runs.
 */
public final class SdkInitializer {
    public static void init(Context context) {
        if (SdkContext.appContext == null && context != null) {
            SdkContext.appContext = context.getApplicationContext();
        }
        if (SdkContext.context == null && context != null) {
            SdkContext.context = context.getApplicationContext();
        }
    }
}
