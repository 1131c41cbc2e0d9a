package org.galvalor.stark.core;

import android.content.Context;

/**
 * The application context the Stark SDK works with.
 */
public final class SdkContext {
    public static volatile Context appContext;
    public static volatile Context context;
}
