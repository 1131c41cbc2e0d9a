package org.galvalor.stark.core.offer.model;

import org.galvalor.stark.common.BytesUtils;

/**
 * One seen offer. key (the digest of what the ad shows) names it in the store and in the server's
 * check; the other fields are what the upload sends, in OfferItemEncoder's order: aid the unit id,
 * mid the key, pkg the image url, act the reward flag ("1" or "-1"), did the main image url, host
 * the ad source, then title and desc. The icon image url is not sent.
 */
public final class OfferItem {
    public String key;
    public String aid;
    public String mid;
    public String pkg;
    public String act;
    public String did;
    public String host;
    public String desc;
    public String title;

    public OfferItem(String unitId, String title, String desc, String imgUrl, String mainImageUrl,
                     String iconImageUrl, String isReward, String source) {
        this.key = BytesUtils.digest(String.valueOf(unitId) + title + desc + imgUrl + mainImageUrl + source);
        this.aid = unitId;
        this.mid = key;
        this.pkg = imgUrl;
        this.act = isReward;
        this.did = mainImageUrl;
        this.host = source;
        this.title = title;
        this.desc = desc;
    }
}
