package com.pexa.accessibility.monitor;

import android.content.Context;

/**
 * Watches the app's accessibility service; monitoring is on while that service runs.
 */
public class AccessibilityMonitor {
    private final Context context;

    public AccessibilityMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isMonitoring() {
        return AccessibilityChecker.isEnabled(context);
    }
}
