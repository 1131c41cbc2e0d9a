/*
 * Adapts a rewarded source's callback to WrapperAdListener, holding the WrapperAd and AdData given
 * at creation. Only failures are overridden here, and they are passed on when a listener is set.
 */
package org.galvalor.stark.core.source;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.timed.TimedAdCallback;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.core.wrapperads.WrapperAdListener;

public final class RewardWrapperCallback implements TimedAdCallback {
    final WrapperAd wrapperAd;
    final WrapperAdListener listener;
    final AdData adData;

    public RewardWrapperCallback(WrapperAd wrapperAd, WrapperAdListener listener, AdData adData) {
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
