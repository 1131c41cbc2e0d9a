package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Card asking the user to rate the app.
 */
public class RateUsCardItem extends CardModel {
    public static final int TYPE = 39;

    public View.OnClickListener cardClickListener;
    public View.OnClickListener buttonClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
