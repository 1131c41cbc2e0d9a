package com.renrenor.tools.booster.widget.card.model;

import org.galvalor.stark.openapi.AdLoadParams;

/**
 * Native ad card (NativeAdHolder): the ad, its kind (adType picks the click event) and the
 * banner, icon, title, summary and button text the holder shows.
 */
public class NativeAdModel extends CardModel {
    public static final int TYPE = 72;

    public AdLoadParams nativeAd;
    public int adType;
    public String bannerUrl;
    public int bannerResId;
    public String iconUrl;
    public int iconResId;
    public String title;
    public String summary;
    public String actionText;

    @Override
    public int getType() {
        return TYPE;
    }
}
