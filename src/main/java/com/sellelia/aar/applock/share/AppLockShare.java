package com.sellelia.aar.applock.share;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages the lock monitor lets through: one just unlocked (until another app comes to the
 * front) and trusted ones the app itself sends the user to.
 */
public final class AppLockShare {
    private static final Set<String> trusted = Collections.synchronizedSet(new HashSet<String>());
    private static volatile String unlockedPackage;

    public static void saveUnlockedPackage(String packageName) {
        unlockedPackage = packageName;
    }

    public static String getUnlockedPackage() {
        return unlockedPackage;
    }

    public static void addTrustedPackage(String packageName) {
        trusted.add(packageName);
    }

    public static boolean isTrusted(String packageName) {
        return trusted.contains(packageName);
    }

    public static void clearUnlocked() {
        unlockedPackage = null;
    }

    /** Saves the lock list and drops the temporary permissions. */
    public static void sync() {
        LockedAppStore.save();
        trusted.clear();
    }
}
