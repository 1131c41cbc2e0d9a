package com.lib.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.galvalor.stark.openapi.NativeViewBinder;

/**
 * A card that shows a native ad: subclasses give its image, icon, title, summary and
 * call-to-action views; createAdView describes them to the ad.
 */
public abstract class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract View getImage();

    public abstract View getIcon();

    public abstract TextView getTitleView();

    public abstract TextView getCallToActionView();

    public abstract TextView getSummaryView();

    /**
     * The card's views for the ad; a banner ad shows in the image area only.
     */
    public NativeViewBinder createAdView(boolean banner) {
        NativeViewBinder.Builder builder = new NativeViewBinder.Builder(this);
        builder.mediaViewId = idOf(getImage());
        if (!banner) {
            builder.iconId = idOf(getIcon());
            builder.titleId = idOf(getTitleView());
            builder.textId = idOf(getSummaryView());
            builder.callToActionId = idOf(getCallToActionView());
        }
        return builder.build();
    }

    private static int idOf(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId();
    }

    public void setTitle(CharSequence title) {
        setText(getTitleView(), title);
    }

    public void setDesc(CharSequence desc) {
        setText(getSummaryView(), desc);
    }

    public void setBtnText(CharSequence text) {
        setText(getCallToActionView(), text);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
