/*
 * Base for watchers that wait, off the main thread, until a subclass-defined value is stored.
 * startWatching() first checks isStored(). If the value is not stored, it starts a thread that
 * calls awaitReady(), checks again, and if still missing registers this object once as a listener
 * on the preferences from getPrefName(). Subclasses call startWatching() again from
 * onSharedPreferenceChanged, so each relevant preference change runs another round. When a check
 * finds the value stored, the listener is removed.
 */
package org.teltabex.xrg.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import org.obvabex.common.XalContext;

/**
 * Waits in a background thread until a value is stored; while it is not,
 * listens for changes of the preferences named by {@link #getPrefName()}.
 */
public abstract class ConfigChangeWatcher implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    protected abstract boolean isStored();
    protected abstract void awaitReady();
    protected abstract String getPrefName();

    /**
     * True while a check or its thread is running; calls to startWatching() during that time
     * return at once and start nothing.
     */
    private boolean started = false;
    /**
     * Tracks listener registration, flipped under the lock so registering and unregistering each
     * happen once per cycle.
     */
    private boolean registered = false;

    private void stopWatching() {
        // The flag is cleared under the lock, but the unregister call runs outside it; if nothing
        // was registered, it returns early.
        synchronized (this) {
            if (!registered) return;
            registered = false;
        }
        String sharedName = getPrefName();
        if (!TextUtils.isEmpty(sharedName)) {
            SharedPreferences preferences = XalContext.getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    final void startWatching() {
        synchronized (this) {
            if (started) return;
            started = true;
        }
        // Checked synchronously first, so an already stored value needs no thread at all.
        if (isStored()) {
            stopWatching();
            synchronized (this) {
                started = false;
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Background priority, since awaitReady() may sleep for several seconds.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                awaitReady();
                if (isStored()) {
                    stopWatching();
                    synchronized (ConfigChangeWatcher.this) {
                        started = false;
                    }
                    return;
                }

                boolean preRegistered;
                // Reads and sets the flag in one locked step, so only one round ever sees false
                // and registers.
                synchronized (ConfigChangeWatcher.this) {
                    preRegistered = registered;
                    registered = true;
                }

                if (!preRegistered) {
                    String sharedName = getPrefName();
                    if (!TextUtils.isEmpty(sharedName)) {
                        SharedPreferences preferences = XalContext.getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
                        preferences.registerOnSharedPreferenceChangeListener(ConfigChangeWatcher.this);
                    }
                }

                // Reset so the next preference change can start a new round.
                synchronized (ConfigChangeWatcher.this) {
                    started = false;
                }
            }
        }).start();

    }

}
