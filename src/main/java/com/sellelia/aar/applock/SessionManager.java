package com.sellelia.aar.applock;

import com.sellelia.aar.applock.share.AppLockShare;

/**
 * The unlock session: apps unlocked since the session began stay open until it ends.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void endSession() {
        AppLockManager.getInstance().unlockedAt = 0;
        AppLockShare.clearUnlocked();
    }
}
