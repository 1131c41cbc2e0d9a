package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

/**
 * Card guiding to the junk clean (33), or telling its result when it comes from the junk clean (42).
 */
public class JunkGuideCard extends CardModel {
    public static final int TYPE = 33;
    public static final int TYPE_FROM_JUNK_CLEAN = 42;

    public String title;
    public long junkSize;
    public CardClickListener listener;
    public boolean fromJunkClean;

    @Override
    public int getType() {
        return fromJunkClean ? TYPE_FROM_JUNK_CLEAN : TYPE;
    }
}
