package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.wrapperads.WrapperAd;

/**
 * What a NativeAdLoader delivers: the loaded source ad.
 */
public class NativeAdData implements AdResult {
    public WrapperAd wrapperAd;
    private AdEventListener eventListener;

    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Shows the ad full-screen: its impression is recorded and the listener hears shown, then
     * closed (the ad sources give no full-screen creative to keep on screen).
     */
    public void show() {
        if (wrapperAd != null && wrapperAd.nativeAd != null) {
            wrapperAd.nativeAd.recordImpression();
        }
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdShown();
            listener.onAdClosed();
        }
    }
}
