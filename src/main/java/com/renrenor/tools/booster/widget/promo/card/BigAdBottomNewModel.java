package com.renrenor.tools.booster.widget.promo.card;

import android.view.View;

/**
 * Banner card with a title and summary that opens a link (the blog card).
 */
public class BigAdBottomNewModel extends CardModel {
    public static final int TYPE = 74;

    public String bannerUrl;
    public String linkUrl;
    public String title;
    public String summary;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener cardClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
