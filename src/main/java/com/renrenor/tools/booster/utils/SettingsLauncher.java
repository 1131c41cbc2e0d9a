package com.renrenor.tools.booster.utils;

import android.content.Context;

/**
 * Tracks whether the app itself sent the user to a system settings screen ("in UI"), so that the
 * rest of the app can tell that screen from one the user opened alone. The flag lives with the
 * callback the application gives at start.
 */
public final class SettingsLauncher {

    public interface Callback {
        void setInUi(boolean isInUi);

        boolean isInUi();
    }

    private static volatile Callback callback;

    private SettingsLauncher() {
    }

    public static void init(Context context, Callback cb) {
        callback = cb;
    }

    /** Called right before the app opens a settings screen. */
    public static void start(Context context) {
        Callback cb = callback;
        if (cb != null) {
            cb.setInUi(true);
        }
    }
}
