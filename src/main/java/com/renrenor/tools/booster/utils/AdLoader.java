package com.renrenor.tools.booster.utils;

import android.content.Context;

import com.lib.ads.AdsListener;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;

/**
 * Starts loading a feature page's ads while the page works: the interstitial, the result-page
 * native ad and its fallback, each reporting to its listener.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void load(Context context, int adId, AdsListener interstitialListener,
                            AdsListener adListener, AdsListener fallbackListener) {
        InterstitialAdsLoader interstitial = InterstitialAdsLoader.get(context, adId);
        interstitial.addListener(interstitialListener);
        interstitial.load();
        AdController ad = AdFactory.getAd(context, adId);
        if (ad != null) {
            ad.addListener(adListener);
            ad.load();
        }
        AdController fallback = AdFactory.getFallbackAd(context, adId);
        if (fallback != null) {
            fallback.addListener(fallbackListener);
            fallback.load();
        }
    }

    public static void loadAds(Context context, int adId, AdsListener interstitialListener,
                               AdsListener adListener, AdsListener fallbackListener) {
        load(context, adId, interstitialListener, adListener, fallbackListener);
    }

    public static void preload(Context context, int adId, AdsListener interstitialListener,
                               AdsListener adListener, AdsListener fallbackListener) {
        load(context, adId, interstitialListener, adListener, fallbackListener);
    }
}
