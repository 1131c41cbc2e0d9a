package com.tools.athene;

/**
 * What a click on an "ath" ad needs: the offer's ids, promoted app, click type (4 = try a deep
 * link first), tracking url and images.
 */
public final class AdClickInfo {
    public String adKey;
    public String adSourceId;
    public String adId;
    public String sourceId;
    public String appId;
    public String packageName;
    public Integer clickType;
    public long timeoutMillis;
    public String[] iconUrls;
    public int priority;
    public String[] imageUrls;
    public String trackingUrl;
}
