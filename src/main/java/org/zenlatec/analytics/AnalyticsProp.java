package org.zenlatec.analytics;

/**
 * Fixed values of the analytics SDK.
 */
public enum AnalyticsProp {
    /** An install younger than this (one day) counts as just installed. */
    MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL(24L * 60 * 60 * 1000);

    private final long value;

    AnalyticsProp(long value) {
        this.value = value;
    }

    public long getLongValue() {
        return value;
    }
}
