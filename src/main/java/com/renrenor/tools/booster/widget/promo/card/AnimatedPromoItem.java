package com.renrenor.tools.booster.widget.promo.card;

/**
 * A card that slides in once when it is first bound.
 */
public abstract class AnimatedPromoItem extends CardModel {
    public boolean pendingEnterAnimation = true;

    public boolean supportsEnterAnimation() {
        return true;
    }
}
