package com.pexa.applock.stats;

import android.content.Context;

import com.sellelia.aar.applock.AppLockSdk;

/**
 * This app as App Lock's host.
 */
public class AppLockHost extends AppLockSdk.Host {
    public AppLockHost(Context context) {
        super(context);
    }
}
