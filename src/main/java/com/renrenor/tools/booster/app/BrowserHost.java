package com.renrenor.tools.booster.app;

import android.content.Context;

import org.solrirel.api.SolrirelHost;

/** The app as host of the browser SDK. */
final class BrowserHost extends SolrirelHost {
    private final Context context;

    BrowserHost(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
