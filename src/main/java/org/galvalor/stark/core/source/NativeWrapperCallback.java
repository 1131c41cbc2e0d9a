/*
 * Adapts a native source's callback to WrapperAdListener. A loaded native ad is stored in the
 * WrapperAd, which is then reported as loaded, and failures are forwarded unchanged.
 */
package org.galvalor.stark.core.source;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.natives.NativeAdCallback;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.core.wrapperads.WrapperAdListener;

public final class NativeWrapperCallback implements NativeAdCallback {
    final WrapperAd wrapperAd;
    final WrapperAdListener listener;
    final AdData adData;

    public NativeWrapperCallback(WrapperAd wrapperAd, WrapperAdListener listener, AdData adData) {
        this.wrapperAd = wrapperAd;
        this.listener = listener;
        this.adData = adData;
    }

    @Override
    public final void setNativeAd(BaseStaticNativeAd ad) {
        // Set before notifying, so the listener, which caches this WrapperAd, already sees the
        // native ad.
        wrapperAd.nativeAd = ad;
        if (listener != null) {
            listener.onAdLoaded(wrapperAd);
        }
    }

    @Override
    public final void setEventHandler(AdEventHandler handler) {
    }

    @Override
    public final void onAdFail(AdEventHandler error) {
        if (listener != null) {
            listener.onAdFail(error);
        }
    }
}
