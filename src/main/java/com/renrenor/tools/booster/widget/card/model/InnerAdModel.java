package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

/**
 * The app's own ad card: banner, logo, title, summary and an action button.
 */
public class InnerAdModel extends CardModel {
    public static final int TYPE = 75;

    public String bannerUrl;
    public int bannerResId;
    public String logoUrl;
    public int logoResId;
    public String title;
    public String actionText;
    public String summary;
    public View.OnClickListener actionClickListener;
    public View.OnClickListener mainClickListener;

    @Override
    public int getType() {
        return TYPE;
    }
}
