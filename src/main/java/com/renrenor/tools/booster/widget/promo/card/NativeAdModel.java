package com.renrenor.tools.booster.widget.promo.card;

import org.galvalor.stark.openapi.AdLoadParams;

/**
 * Native ad card of the given ad category.
 */
public class NativeAdModel extends AnimatedPromoItem {
    public static final int TYPE = 72;

    public AdLoadParams ad;
    public int category;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean isValid() {
        return ad != null;
    }
}
