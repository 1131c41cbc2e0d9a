package com.renrenor.tools.booster.widget.card.model;

import com.renrenor.tools.booster.widget.card.action.CardAction;

/**
 * Card promoting one feature.
 */
public class FeatureCardModel extends CardModel {
    public static final int TYPE = 32;

    public String title;
    public CardAction action;

    @Override
    public int getType() {
        return TYPE;
    }
}
