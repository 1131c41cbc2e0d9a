package com.renrenor.tools.booster.widget.promo.listener;

import com.renrenor.tools.booster.widget.promo.card.CardModel;

/**
 * Taps on a card (onCardClick) and on its action button (onActionClick).
 */
public interface CardClickListener {
    void onCardClick(CardModel cardModel);

    void onActionClick(CardModel cardModel);
}
