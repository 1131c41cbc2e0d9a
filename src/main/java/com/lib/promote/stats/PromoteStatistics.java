package com.lib.promote.stats;

import android.content.Context;

/**
 * Hands promotion events to the app's listener as stat ids.
 */
public final class PromoteStatistics {
    private static final PromoteStatistics INSTANCE = new PromoteStatistics();

    public volatile Listener listener;

    public static PromoteStatistics getInstance() {
        return INSTANCE;
    }

    public void track(Context context, PromoteEvent event) {
        Listener l = listener;
        if (l != null && event.eventId() != 0) {
            l.onEvent(context, event.eventId());
        }
    }

    public interface Listener {
        void onEvent(Context context, int reason);
    }
}
