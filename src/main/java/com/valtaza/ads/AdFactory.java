/*
 * Hands out one ad controller per ad slot id, building it on demand and caching it until it
 * reports itself expired. Both caches are static maps guarded by a single lock, so callers on any
 * thread share the same instances. getAd serves the main slots with NativeAd or DirectAd,
 * getFallbackAd serves slots 301 to 309 with FallbackAd from a separate cache, and getAdCompat
 * simply forwards to getAd.
 */
package com.valtaza.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告工厂
 */
public final class AdFactory {

    /** 广告锁 */
    private static final Object lock = new Object();

    /** 广告缓存 */
    private static Map<Integer, AdController> cache = new HashMap<Integer, AdController>();

    /** 备用广告缓存 */
    private static Map<Integer, AdController> fallbackCache = new HashMap<Integer, AdController>();

    /**
     * 获取指定ID的广告
     *
     * @param adId 广告位ID
     * @return 广告对象
     */
    public static AdController getAd(Context context, int adId) {
        AdController ad = null;
        synchronized (lock) {
            // An expired entry is treated as absent, so a fresh controller replaces it in the
            // cache below.
            ad = cache.get(adId);
            if (ad != null && ad.isExpired()) {
                ad = null;
            }

            if (ad == null) {
                // Slot 4 and slots 301 to 309 get a NativeAd, and slot 5 gets a DirectAd. Any
                // other id yields null and nothing is cached.
                switch (adId) {
                    case 4:
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                        ad = new NativeAd(context, adId);
                        break;
                    case 5:
                        ad = new DirectAd(context, adId);
                        break;
                }

                if (ad != null) {
                    cache.put(adId, ad);
                }
            }
        }
        return ad;
    }

    public static AdController getFallbackAd(Context context, int adId) {
        AdController ad = null;
        synchronized (lock) {
            ad = fallbackCache.get(adId);
            if (ad != null && ad.isExpired()) {
                ad = null;
            }

            if (ad == null) {
                switch (adId) {
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                        ad = new FallbackAd(context, adId);
                        break;
                }

                // Unlike getAd, the result is stored even when it is null, so for an id outside
                // 301 to 309 the map gains a null entry and the call returns null.
                fallbackCache.put(adId, ad);
            }
        }
        return ad;
    }

    /**
     * 获取指定ID的广告
     *
     * @param adId 广告位ID
     * @return 广告对象
     */
    public static AdController getAdCompat(Context context, int adId) {
        return getAd(context, adId);
    }
}
