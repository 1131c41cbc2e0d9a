package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Card that starts the turbo boost.
 */
public class TurboBoostCard extends CardModel {
    public static final int TYPE = 41;

    public String buttonText;
    public String title;
    public String description;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener itemClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
