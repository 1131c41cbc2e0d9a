package com.lib.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lib.ads.R;

/**
 * Big ad card with the icon on a background at the bottom; icon and background stay hidden until
 * the holder reveals them once the icon image has loaded.
 */
public class BigAdsViewBottom extends BigAdsView {
    protected View mIconBg;

    public BigAdsViewBottom(Context context) {
        this(context, null);
    }

    public BigAdsViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconBg = findViewById(R.id.big_ads_icon_bg);
        mIconBg.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.INVISIBLE);
    }

    public View getmIconBg() {
        return mIconBg;
    }
}
