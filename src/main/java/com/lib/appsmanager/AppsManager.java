package com.lib.appsmanager;

import android.content.Context;

/** The apps manager library's link to its host app. */
public final class AppsManager {

    /** What the host app supplies. */
    public interface Delegate {
        Context getContext();
    }

    public static volatile Delegate delegate;

    private AppsManager() {
    }
}
