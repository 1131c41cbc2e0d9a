package com.sellelia.aar.applock;

import android.content.Context;

import com.sellelia.aar.applock.share.LockedAppStore;

/**
 * State shared by the lock screens and the lock monitor (AppLockService): the app context, whether
 * App Lock itself was just unlocked, and whether monitoring is paused (while the user is in the
 * system settings the app sent them to, until this app is in front again).
 */
public final class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();
    public static Context appContext;
    public volatile boolean paused;
    public volatile long unlockedAt;

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    public static void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** App Lock's own lock screen was passed. */
    public void notifyUnlocked() {
        unlockedAt = System.currentTimeMillis();
    }

    /** Reloads the lock list and resumes monitoring. */
    public void refreshLock() {
        paused = false;
        LockedAppStore.refresh();
    }

    public void pauseMonitor() {
        paused = true;
    }
}
