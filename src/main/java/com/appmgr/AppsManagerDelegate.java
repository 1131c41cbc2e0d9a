package com.appmgr;

import android.content.Context;

import com.lib.appsmanager.AppsManager;

/** The app as host of the apps manager library. */
public class AppsManagerDelegate implements AppsManager.Delegate {

    private final Context context;

    public AppsManagerDelegate(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
