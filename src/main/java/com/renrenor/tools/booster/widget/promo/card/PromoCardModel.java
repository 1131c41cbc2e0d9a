package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Header card with a background, a title and a summary (the freed RAM card).
 */
public class PromoCardModel extends CardModel {
    public static final int TYPE = 38;

    public int backgroundRes;
    public String title;
    public String summary;
    public View.OnClickListener clickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
