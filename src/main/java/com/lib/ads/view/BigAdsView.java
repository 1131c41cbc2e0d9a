package com.lib.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lib.ads.R;

/**
 * The big native ad card (big_ads_view): a top title and description over the ad's banner, icon,
 * title, summary and call-to-action button. The card fades in the first time it is shown.
 */
public class BigAdsView extends NativeAdView {
    protected TextView topTitleView;
    protected TextView topDescView;
    protected View imageView;
    protected View iconView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView actionView;

    public BigAdsView(Context context) {
        this(context, null);
    }

    public BigAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.big_ads_view, this);
        topTitleView = findViewById(R.id.big_ads_top_title);
        topDescView = findViewById(R.id.big_ads_top_desc);
        imageView = findViewById(R.id.big_ads_banner);
        iconView = findViewById(R.id.big_ads_icon);
        titleView = findViewById(R.id.big_ads_title);
        summaryView = findViewById(R.id.big_ads_summary);
        actionView = findViewById(R.id.big_ads_action);
    }

    public void setTopTitle(CharSequence title) {
        setTopText(topTitleView, title);
    }

    public void setTopDesc(CharSequence desc) {
        setTopText(topDescView, desc);
    }

    private static void setTopText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The card is shown for the first time: it fades in. */
    public void onFirstShow() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    @Override
    public View getImage() {
        return imageView;
    }

    @Override
    public View getIcon() {
        return iconView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getCallToActionView() {
        return actionView;
    }

    @Override
    public TextView getSummaryView() {
        return summaryView;
    }
}
