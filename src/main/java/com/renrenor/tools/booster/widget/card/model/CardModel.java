package com.renrenor.tools.booster.widget.card.model;

/**
 * Base of the card models. The type picks the holder that shows the card.
 */
public abstract class CardModel {

    public abstract int getType();
}
