package com.selritec.scan.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that hear about finished app file scans (per app, the size found). Parts of the
 * app that want to know register here.
 */
public final class RubbishScanConfig {

    public interface RubbishScanListener {
        void onScanFinished(String packageName, long size);
    }

    private static final List<RubbishScanListener> listeners = new ArrayList<RubbishScanListener>();

    public static void register(RubbishScanListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** The registered listeners (a copy); the context may be null. */
    public static List<RubbishScanListener> getListeners(Context context) {
        synchronized (listeners) {
            return new ArrayList<RubbishScanListener>(listeners);
        }
    }
}
