package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * Promo card with a banner image, a title and a summary.
 */
public class BigAdBottomNewModel extends CardModel {
    public static final int TYPE = 74;

    public View.OnClickListener clickListener;
    public String imageUrl;
    public String title;
    public String summary;

    @Override
    public int getType() {
        return TYPE;
    }
}
