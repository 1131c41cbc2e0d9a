package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Header card of the junk clean result.
 */
public class JunkHeaderCard extends CardModel {
    public static final int TYPE = 35;

    public int backgroundRes;
    public String title;
    public String summary;
    public View.OnClickListener clickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
