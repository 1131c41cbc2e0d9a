package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

import java.util.List;

/**
 * App lock card: the locked (or recommended) apps, or a title only under GDPR restriction.
 */
public class FeatureCardModel extends CardModel {
    public static final int TYPE = 32;
    public static final int TYPE_GDPR = 65;

    public boolean gdprMode;
    public String title;
    public CardClickListener listener;
    public List<String> apps;
    public boolean loaded;

    @Override
    public int getType() {
        return gdprMode ? TYPE_GDPR : TYPE;
    }
}
