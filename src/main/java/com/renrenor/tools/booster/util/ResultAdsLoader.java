package com.renrenor.tools.booster.util;

import android.content.Context;

import com.lib.ads.AdsListener;
import com.renrenor.tools.booster.utils.AdLoader;

/**
 * Starts loading a result page's ads: its interstitial, its ad and its fallback (big) ad, each with
 * its listener (the same work as AdLoader.load).
 */
public final class ResultAdsLoader {
    public static void load(Context context, int resultType, AdsListener interstitialListener,
                            AdsListener adsListener, AdsListener bigAdsListener) {
        AdLoader.load(context, resultType, interstitialListener, adsListener, bigAdsListener);
    }
}
