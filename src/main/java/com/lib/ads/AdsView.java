/*
 * A FrameLayout that inflates the ad layout into itself and caches its child views for ad binding
 * code. It exposes the banner, icon, title and button views, plus the ids of those slots and of
 * the ad-choice area, so binders can find them either by reference or by id. The title and button
 * setters ignore empty text.
 */
package com.lib.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.NativeMediaView;

public class AdsView extends FrameLayout  {
    private int bannerResId;
    private int iconResId;
    private int titleResId;
    private int buttonResId;
    private int adChoiceResId;

    private NativeMediaView bannerImageView;
    private AdIconView iconImageView;
    private TextView titleView;
    private TextView buttonView;
    private View topLayout;
    private ImageView shadowView;

    /**
     * Both constructors run initViews, so every cached child and id is set as soon as construction
     * returns.
     */
    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Inflating with this as the parent attaches the layout's children directly to this view.
        // The findViewById calls below depend on that, and each returns null if the layout lacks
        // the id.
        inflate(context, R.layout.ads_view_layout, this);

        bannerResId = R.id.ads_view_banner;
        iconResId = R.id.ads_view_icon;
        titleResId = R.id.ads_view_title;
        buttonResId = R.id.ads_view_action_btn;
        // Only the id of the ad-choice area is kept; no view reference is cached for it.
        adChoiceResId = R.id.ads_view_ad_choice_layout;

        int shadowLayoutResId = R.id.ads_view_shadow_tip;

        bannerImageView = findViewById(bannerResId);
        iconImageView = findViewById(iconResId);
        titleView = findViewById(titleResId);
        buttonView = findViewById(buttonResId);
        topLayout = findViewById(R.id.ads_view_root_layout);
        shadowView = findViewById(shadowLayoutResId);
    }

    public View getTopLayout() {
        return topLayout;
    }

    public View getShadowView() {
        return shadowView;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getButtonResId() {
        return buttonResId;
    }

    public void setAdsTitle(CharSequence str) {
        // Null or empty text leaves the previous title in place instead of clearing it;
        // setActionBtnTitle below behaves the same way.
        if (titleView != null && !TextUtils.isEmpty(str)) {
            titleView.setText(str);
        }
    }

    public void setActionBtnTitle(CharSequence str) {
        if (buttonView != null && !TextUtils.isEmpty(str)) {
            buttonView.setText(str);
        }
    }

    public int getAdChoiceId() {
        return adChoiceResId;
    }

    public NativeMediaView getBannerImageView() {
        return bannerImageView;
    }

    public AdIconView getIconImageView() {
        return iconImageView;
    }

    public void setBanner(Drawable drawable) {
    }

    public void setIcon(Drawable drawable) {
    }
}
