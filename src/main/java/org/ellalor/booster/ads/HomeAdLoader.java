package org.ellalor.booster.ads;

import org.galvalor.stark.core.loader.NativeAdLoader;

/**
 * The loader of the home screen's native ad.
 */
public class HomeAdLoader {
    public NativeAdLoader nativeAd;

    /** Stops a load still running and lets the loader go. */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.cancel();
            nativeAd = null;
        }
    }
}
