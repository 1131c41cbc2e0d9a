package org.galvalor.stark.core.natives;

import org.galvalor.stark.core.AdData;

/**
 * A loaded native ad: the request it answers (baseAdParameter), cache facts, and the clicks and
 * impressions recorded on it, which go to the event listener.
 */
public abstract class BaseNativeAd {
    public AdData baseAdParameter;
    public long expireTime;
    public long cacheTime;
    public String adSource;
    public String adStrategy;
    public String adCategory;
    public String extraInfo;
    public boolean isBanner;
    public String callToAction;
    public String source;
    public String mainImageUrl;
    public String iconImageUrl;
    public String title;
    public String description;
    public String iconUrl;
    public String adSourceId;
    public String adKey;
    public String cacheKey;
    public boolean needsImagePreload;
    public EventListener eventListener;

    /**
     * The request's weight (the source's priority in its strategy; lower comes first).
     */
    public int getWeight() {
        return baseAdParameter == null ? Integer.MAX_VALUE : baseAdParameter.weight;
    }

    public void recordClick() {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onClicked(this);
        }
    }

    public void recordImpression() {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onImpressed(this);
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - cacheTime > expireTime;
    }

    public interface EventListener {
        void onClicked(BaseNativeAd ad);

        void onImpressed(BaseNativeAd ad);
    }
}
