package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

import com.lib.ads.view.BigAdsViewBottomNew;

import org.galvalor.stark.openapi.AdLoadParams;

/**
 * Big native ad card. Its view type is set by the factory or the page (73 = big ad card); the
 * report key is the ad category the factory was given, reported with the ad's clicks.
 */
public class AdCardItem extends AnimatedPromoItem {
    public static final int TYPE = 73;

    public AdLoadParams ad;
    public int viewType = TYPE;
    public int adStyle;
    public int reportKey;
    public BigAdsViewBottomNew.OnCloseListener closeListener;
    public View.OnClickListener clickListener;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public boolean isValid() {
        return ad != null;
    }
}
