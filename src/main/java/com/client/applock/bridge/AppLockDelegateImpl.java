package com.client.applock.bridge;

import android.content.Context;

import com.sellelia.aar.applock.delegate.AppLockDelegate;

/**
 * This app's App Lock delegate.
 */
public class AppLockDelegateImpl extends AppLockDelegate {
    public AppLockDelegateImpl(Context context) {
        super(context);
    }
}
