package com.renrenor.tools.booster.app;

import android.content.Intent;

/**
 * Builds the items of the privacy and feature dashboard, and reads the screen a launch intent
 * asks to open next.
 */
public final class DashboardItemFactory {
    /** Extra of a launch intent holding the Intent of the screen to open after it. */
    public static final String EXTRA_PENDING_INTENT = "extra_pending_intent";

    private DashboardItemFactory() {
    }

    public static Intent getPendingIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        } catch (RuntimeException e) {
            // a foreign or malformed extra
            return null;
        }
    }
}
