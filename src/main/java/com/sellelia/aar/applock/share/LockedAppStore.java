package com.sellelia.aar.applock.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellelia.aar.applock.AppLockManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages the user locked; changes are kept in memory until save().
 */
public final class LockedAppStore {
    private static Set<String> locked;

    private static SharedPreferences prefs() {
        Context context = AppLockManager.appContext;
        return context == null ? null : context.getSharedPreferences("applock_locked_apps", Context.MODE_PRIVATE);
    }

    private static synchronized Set<String> set() {
        if (locked == null) {
            locked = new LinkedHashSet<String>();
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                locked.addAll(prefs.getStringSet("locked", new HashSet<String>()));
            }
        }
        return locked;
    }

    public static synchronized void lock(String packageName) {
        if (packageName != null) {
            set().add(packageName);
        }
    }

    public static void addLockedApp(String packageName) {
        lock(packageName);
    }

    public static synchronized void unlock(String packageName) {
        set().remove(packageName);
    }

    public static void removeLockedApp(String packageName) {
        unlock(packageName);
    }

    /** Removes the lock and saves at once. */
    public static synchronized void remove(String packageName) {
        unlock(packageName);
        save();
    }

    public static synchronized boolean isLocked(String packageName) {
        return packageName != null && set().contains(packageName);
    }

    public static synchronized List<String> getLockedApps() {
        return new ArrayList<String>(set());
    }

    public static synchronized void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putStringSet("locked", new HashSet<String>(set())).commit();
        }
    }

    /** Drops the in-memory list so the saved one is read again. */
    public static synchronized void refresh() {
        locked = null;
    }
}
