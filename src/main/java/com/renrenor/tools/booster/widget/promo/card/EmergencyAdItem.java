package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Card of a configured emergency ad (emergency_ads.prop).
 */
public class EmergencyAdItem extends AnimatedPromoItem {
    public static final int TYPE = 75;

    public String bannerUrl;
    public String logoUrl;
    public String title;
    public String description;
    public String buttonText;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener cardClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
