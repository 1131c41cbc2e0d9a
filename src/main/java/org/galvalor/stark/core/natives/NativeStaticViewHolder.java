package org.galvalor.stark.core.natives;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.NativeMediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * The views an ad is bound to: the card's root (main view), media, main image, icon and title, and
 * the clickable views.
 */
public class NativeStaticViewHolder {
    private final View mainView;
    private final NativeMediaView mediaView;
    private final ImageView mainImageView;
    private final AdIconView adIconView;
    private final TextView titleView;
    private final List<View> views = new ArrayList<>();

    public NativeStaticViewHolder(View mainView, NativeMediaView mediaView, ImageView mainImageView,
                                  AdIconView adIconView, TextView titleView) {
        this.mainView = mainView;
        this.mediaView = mediaView;
        this.mainImageView = mainImageView;
        this.adIconView = adIconView;
        this.titleView = titleView;
    }

    public List<View> getViews() {
        return views;
    }

    public View getMainView() {
        return mainView;
    }

    public NativeMediaView getMediaView() {
        return mediaView;
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }

    public AdIconView getAdIconView() {
        return adIconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
