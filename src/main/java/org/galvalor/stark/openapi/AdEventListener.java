package org.galvalor.stark.openapi;

/**
 * Events of a shown full-screen ad.
 */
public interface AdEventListener {
    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
