package org.galvalor.stark.core.cache;

import org.galvalor.stark.core.wrapperads.WrapperAd;

/**
 * Keeps ads that came too late for their load in the native ad cache (by position, then placement),
 * where the next load of that unit finds them.
 */
public final class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String adPositionId, String placementId, WrapperAd ad) {
        WrapperAdCache.getInstance().putAd(adPositionId, placementId, ad);
    }
}
