package org.galvalor.stark.core.cache;

import org.galvalor.stark.core.wrapperads.WrapperAd;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded ads per ad unit, by source key. An ad taken out is removed; expired ones are dropped.
 */
public class Cache<T extends WrapperAd> {
    public final Map<String, LinkedHashMap<String, T>> adMap = new ConcurrentHashMap<>();

    public synchronized void putAd(String adUnitId, String key, T ad) {
        LinkedHashMap<String, T> ads = adMap.get(adUnitId);
        if (ads == null) {
            ads = new LinkedHashMap<>();
            adMap.put(adUnitId, ads);
        }
        ads.put(key, ad);
    }

    /**
     * Takes the valid ad of the unit with the best (lowest) priority, or null.
     */
    public T getAd(String adUnitId) {
        return getAd(adUnitId, Integer.MAX_VALUE);
    }

    /**
     * Takes the valid ad of the unit with the best priority not above maxPriority, or null.
     */
    public synchronized T getAd(String adUnitId, int maxPriority) {
        LinkedHashMap<String, T> ads = adMap.get(adUnitId);
        if (ads == null) {
            return null;
        }
        String bestKey = null;
        T best = null;
        Iterator<Map.Entry<String, T>> iterator = ads.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, T> entry = iterator.next();
            T ad = entry.getValue();
            if (ad == null || ad.isExpired()) {
                iterator.remove();
                continue;
            }
            if (ad.getPriority() <= maxPriority && (best == null || ad.getPriority() < best.getPriority())) {
                best = ad;
                bestKey = entry.getKey();
            }
        }
        if (bestKey != null) {
            ads.remove(bestKey);
        }
        return best;
    }
}
