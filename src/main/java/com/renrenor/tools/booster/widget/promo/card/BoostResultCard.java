package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

import java.util.List;

/**
 * Header card of a boost: the freed figure and the boosted apps.
 */
public class BoostResultCard extends CardModel {
    public static final int TYPE = 31;

    public String title;
    public List<String> boostedApps;
    public CardClickListener listener;

    @Override
    public int getType() {
        return TYPE;
    }
}
