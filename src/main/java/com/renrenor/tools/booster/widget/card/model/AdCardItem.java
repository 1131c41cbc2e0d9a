package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

import com.lib.ads.view.BigAdsViewBottomNew;

import org.galvalor.stark.openapi.AdLoadParams;

/**
 * Big native ad card (BigAdHolder, BigAdBottomNewHolder): the ad, the titles above it, the ad
 * config string (adSource) it is bound with, the event key a click reports, and whether it has
 * been shown yet.
 */
public class AdCardItem extends CardModel {
    public static final int TYPE = 73;

    public AdLoadParams nativeAd;
    public String topTitle;
    public String topDesc;
    public String adSource;
    public int reportKey;
    public boolean shown;
    public View.OnClickListener clickListener;
    public BigAdsViewBottomNew.OnCloseListener closeClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
