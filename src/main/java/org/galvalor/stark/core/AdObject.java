package org.galvalor.stark.core;

/**
 * A loaded ad with its load time, how long it stays valid and the request it answers.
 */
public abstract class AdObject {
    public long loadedTime;
    public long expireDuration;
    public AdData adConfig;

    public abstract boolean isExpired();
}
