package com.valtaza.ads;

import android.content.Context;

import com.lib.ads.AdsListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The full-screen ads shown when a feature page closes, one loader per placement id; it loads
 * through the placement's ad controller and counts the ads ready to show.
 */
public final class InterstitialAdsLoader {
    private static final Map<Integer, InterstitialAdsLoader> loaders = new HashMap<>();

    private final Context context;
    private final int adId;

    private InterstitialAdsLoader(Context context, int adId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.adId = adId;
    }

    public static InterstitialAdsLoader get(Context context, int adId) {
        synchronized (loaders) {
            InterstitialAdsLoader loader = loaders.get(adId);
            if (loader == null) {
                loader = new InterstitialAdsLoader(context, adId);
                loaders.put(adId, loader);
            }
            return loader;
        }
    }

    public static InterstitialAdsLoader getInstance(Context context, int adId) {
        return get(context, adId);
    }

    private AdController controller() {
        return AdFactory.getAd(context, adId);
    }

    public void load() {
        AdController c = controller();
        if (c != null) {
            c.load();
        }
    }

    public void addListener(AdsListener listener) {
        AdController c = controller();
        if (c != null) {
            c.addListener(listener);
        }
    }

    public void removeListener(AdsListener listener) {
        AdController c = controller();
        if (c != null) {
            c.removeListener(listener);
        }
    }

    /** The first ready ad to show full-screen, or null when none is loaded. */
    public org.galvalor.stark.openapi.NativeAdData getAd() {
        AdController c = controller();
        java.util.List<org.galvalor.stark.openapi.AdLoadParams> ads = c == null ? null : c.getAds();
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        org.galvalor.stark.openapi.NativeAdData data = new org.galvalor.stark.openapi.NativeAdData();
        data.wrapperAd = new org.galvalor.stark.core.wrapperads.WrapperAd();
        data.wrapperAd.nativeAd = ads.get(0).nativeAd;
        return data;
    }

    public int getAdCount() {
        AdController c = controller();
        return c == null ? 0 : c.getAds().size();
    }
}
