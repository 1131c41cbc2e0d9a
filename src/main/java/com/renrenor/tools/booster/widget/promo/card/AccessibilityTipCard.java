package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Tip card (accessibility hint).
 */
public class AccessibilityTipCard extends CardModel {
    public static final int TYPE = 36;

    public String title;
    public String summary;
    public View.OnClickListener clickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
