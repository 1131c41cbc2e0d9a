package com.renrenor.tools.booster.app;

import android.app.Application;
import android.content.Context;

import com.titan.binder.mgr.BinderManager;

/** The application as BinderManager's host. */
final class BinderHost implements BinderManager.Host {
    private final Application application;

    BinderHost(Application application) {
        this.application = application;
    }

    @Override
    public Context getContext() {
        return application;
    }
}
