package org.galvalor.stark.core;

import org.galvalor.stark.openapi.AdType;

import java.util.List;

/**
 * One ad source request and the facts of the ad it gives: placement, unit, source key (adSource),
 * type, timeout, weight, cache and expiry times, tracking urls.
 */
public class AdData {
    public String placementId;
    public String unitId;
    public String adPositionId;
    public String sessionId;
    public String requestId;
    public String adId;
    public String adSource;
    public String classData;
    public String offerClass;
    public String adStrategy;
    public String adCategory;
    public String extraInfo;
    public String logTag = "Stark";
    public AdType adType;
    public long timeout;
    public int weight;
    public long loadSucceedTime;
    public long expireTime;
    public long cacheTime;
    public boolean skipCache;
    public boolean shouldPrepareIcon;
    public boolean shouldPrepareBanner;
    public boolean viewable;
    public boolean preloaded;
    public boolean needPreloadImage;
    public boolean needPreparePrivacy;
    public boolean debugEnabled;
    public List<String> clickTrackingUrls;
    public List<String> impressionTrackingUrls;
    public List mainImage;
    public List iconImage;
    public List extraUrls;

    public String getPlacementId() {
        return placementId;
    }

    /**
     * unit id and source key, e.g. "FC-BoostRes-S-0043:ath".
     */
    public String getEventKey() {
        return unitId + ":" + adSource;
    }

    /**
     * placement id and source key, the key a shown ad is released under.
     */
    public String getPlacementKey() {
        return placementId + ":" + adSource;
    }

    @Override
    public String toString() {
        return "AdData placementId=" + placementId + " unitId=" + unitId + " adSource=" + adSource
                + " adType=" + adType + " weight=" + weight + " timeout=" + timeout;
    }
}
