package com.renrenor.tools.booster.widget.card;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * A holder that the card controller can bind a model to.
 */
public interface CardBindable {
    void bind(CardModel model);
}
