package com.sellelia.aar.applock.delegate;

import android.content.Context;

import com.sellelia.aar.applock.AppLockManager;

/**
 * The host app's side of App Lock, installed before anything else runs.
 */
public abstract class AppLockDelegate {
    public static AppLockDelegate impl;
    protected final Context context;

    protected AppLockDelegate(Context context) {
        this.context = context;
        AppLockManager.attach(context);
    }
}
