package com.renrenor.tools.booster.widget.promo.card;

/**
 * Base of the cards of the result pages. The type tells the card apart (click handling), the view
 * type picks the holder that shows it, and invalid cards are left out of the list.
 */
public abstract class CardModel extends com.renrenor.tools.booster.widget.card.model.CardModel {

    public int getViewType() {
        return getType();
    }

    public boolean isValid() {
        return true;
    }
}
