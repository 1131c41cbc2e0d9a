package org.galvalor.stark.core;

/**
 * Callback of one ad source request.
 */
public interface BaseAd<T> {
    void onAdFail(AdEventHandler error);

    default void setEventHandler(AdEventHandler handler) {
    }
}
