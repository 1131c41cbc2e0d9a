package com.renrenor.tools.booster.util;

import android.content.Context;

import com.lib.ads.AdsListener;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;

/**
 * Starts loading a result page's ads: its interstitial, its ad and its fallback (big) ad, each with
 * its listener.
 */
public final class ResultAdsLoader {
    public static void load(Context context, int resultType, AdsListener interstitialListener,
                            AdsListener adsListener, AdsListener bigAdsListener) {
        InterstitialAdsLoader interstitial = InterstitialAdsLoader.getInstance(context, resultType);
        interstitial.addListener(interstitialListener);
        interstitial.load();
        AdController ad = AdFactory.getAd(context, resultType);
        if (ad != null) {
            ad.addListener(adsListener);
            ad.load();
        }
        AdController big = AdFactory.getFallbackAd(context, resultType);
        if (big != null) {
            big.addListener(bigAdsListener);
            big.load();
        }
    }
}
