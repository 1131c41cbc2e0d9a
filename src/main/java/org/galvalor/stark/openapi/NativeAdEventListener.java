package org.galvalor.stark.openapi;

/**
 * Clicks and impressions of a shown native ad.
 */
public interface NativeAdEventListener {
    void onAdClicked();

    void onAdImpressed();
}
