package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

/**
 * A card about one installed app.
 */
public abstract class AppCardModel extends CardModel {
    public String packageName;
    public CardClickListener listener;
}
