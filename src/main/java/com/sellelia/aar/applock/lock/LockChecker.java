package com.sellelia.aar.applock.lock;

/**
 * Whether App Lock is locked right now.
 */
public class LockChecker {
    public boolean isLocked() {
        return com.sellelia.aar.applock.AppLockManager.getInstance().unlockedAt == 0;
    }
}
