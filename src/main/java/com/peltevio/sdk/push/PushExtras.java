package com.peltevio.sdk.push;

import android.os.Bundle;

/**
 * Extra key/value pairs the push side adds to the install parameters (StatsParams).
 */
public final class PushExtras {
    private static final PushExtras INSTANCE = new PushExtras();

    public volatile Bundle extraBundle;

    public static PushExtras getInstance() {
        return INSTANCE;
    }
}
