package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.core.AdEventHandler;

/**
 * Outcome of one ad source request.
 */
public interface WrapperAdListener {
    void onAdLoaded(WrapperAd ad);

    void onAdFail(AdEventHandler error);
}
