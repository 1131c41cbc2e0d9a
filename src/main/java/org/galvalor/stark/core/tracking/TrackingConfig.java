package org.galvalor.stark.core.tracking;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tracking entries the replay works on, by url.
 */
public final class TrackingConfig {
    public static final TrackingConfigHolder HOLDER = new TrackingConfigHolder();

    public static final class TrackingConfigHolder {
        private static final TrackingConfigHolderState STATE = new TrackingConfigHolderState();

        public static TrackingConfigHolderState getInstance(Context context) {
            return STATE;
        }
    }

    public static final class TrackingConfigHolderState {
        public final ConcurrentHashMap<String, TrackingEntry> entries = new ConcurrentHashMap<>();
    }
}
