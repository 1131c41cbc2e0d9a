package com.renrenor.tools.booster.widget.card.action;

import com.renrenor.tools.booster.widget.card.model.FeatureCardModel;

/**
 * What a feature card does when it is tapped.
 */
public interface CardAction {
    void performAction(FeatureCardModel model);
}
