package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

/**
 * Empty card.
 */
public class PlaceholderCard extends CardModel {
    public static final int TYPE = 37;

    public CardClickListener listener;

    @Override
    public int getType() {
        return TYPE;
    }
}
