package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Header card with a title over an image.
 */
public class HeaderCardModel extends CardModel {
    public static final int TYPE = 30;

    public String title;
    public int imageRes;
    public View.OnClickListener clickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
