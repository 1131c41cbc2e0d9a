package com.renrenor.tools.booster.widget.promo.card;

import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;

/**
 * Card that opens the feedback screen.
 */
public class FeedbackCard extends CardModel {
    public static final int TYPE = 34;

    public String title;
    public String content;
    public String buttonText;
    public boolean showButton;
    public int iconRes;
    public boolean showIcon;
    public int titleColor;
    public int contentColor;
    public CardClickListener listener;

    @Override
    public int getType() {
        return TYPE;
    }
}
