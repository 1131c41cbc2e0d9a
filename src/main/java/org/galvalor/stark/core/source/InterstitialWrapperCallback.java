/*
 * Adapts an interstitial source's callback to the loader's WrapperAdListener, keeping the
 * WrapperAd and AdData it was created with. Only the failure path is overridden here, and it
 * forwards the error when a listener is set.
 */
package org.galvalor.stark.core.source;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.ad.AdCallback;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.core.wrapperads.WrapperAdListener;

public final class InterstitialWrapperCallback implements AdCallback {
    final WrapperAd wrapperAd;
    final WrapperAdListener listener;
    final AdData adData;

    public InterstitialWrapperCallback(WrapperAd wrapperAd, WrapperAdListener listener, AdData adData) {
        this.wrapperAd = wrapperAd;
        this.listener = listener;
        this.adData = adData;
    }

    @Override
    public final void onAdFail(AdEventHandler error) {
        if (listener != null) {
            listener.onAdFail(error);
        }
    }
}
