package org.zenlatec.analytics;

/**
 * How a logged event is handed to its channel: AUTO uploads at once when online, SAVE only keeps
 * it on disk until the next flush.
 */
public final class Analytics {
    public enum FlushType {
        AUTO,
        SAVE
    }
}
