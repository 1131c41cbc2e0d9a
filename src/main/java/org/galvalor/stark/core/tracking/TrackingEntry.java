package org.galvalor.stark.core.tracking;

/**
 * A tracking url still to be sent: its type (data), how often it was tried and when it first
 * failed.
 */
public final class TrackingEntry {
    public String url;
    public int retryCount;
    public int data;
    public long firstTime;
}
