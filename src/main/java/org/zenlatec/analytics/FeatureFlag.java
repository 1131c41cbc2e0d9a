package org.zenlatec.analytics;

/**
 * Switches of the analytics SDK, kept in its preferences (see Flags); all are on until switched.
 */
public enum FeatureFlag {
    ENABLE_ALEX,
    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT,
    ENABLE_UPLOAD_INNER_EVENT,
    ENABLE_PROCESS_START_INNER_DOT,
    ENABLE_TRACK_APP_LIVE_TIME,
    ENABLE_TRACK_SCREEN_ON_DURATION;

    public boolean isOn() {
        return Flags.isEnabled(this);
    }
}
