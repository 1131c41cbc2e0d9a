package org.galvalor.stark.core.loader;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.wrapperads.WrapperAd;

/**
 * Outcome of a worker.
 */
interface WorkerListener {
    void onAdLoaded(WrapperAd ad);

    void onAdFail(AdEventHandler error);
}
