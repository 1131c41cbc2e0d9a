package org.galvalor.stark.openapi;

import android.view.View;
import android.widget.TextView;

import org.galvalor.stark.core.natives.BaseNativeAd;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.natives.NativeStaticViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad as the app shows it: its content; prepare binds it to a card, whose views
 * the ad's network makes clickable and watches for the impression. Clicks and impressions the ad
 * records go to the event listener.
 */
public class AdLoadParams {
    public final BaseStaticNativeAd<?> nativeAd;
    public final AdContent adContent = new AdContent();
    private NativeAdEventListener eventListener;
    private View boundView;

    public AdLoadParams(BaseStaticNativeAd<?> nativeAd) {
        this.nativeAd = nativeAd;
        adContent.title = nativeAd.title != null ? nativeAd.title : nativeAd.getAdTitle();
        adContent.text = nativeAd.description != null ? nativeAd.description : nativeAd.getAdBody();
        adContent.mainImage = nativeAd.getMainImage();
        adContent.iconImage = nativeAd.getIconImage();
        adContent.callToAction = nativeAd.callToAction;
        nativeAd.eventListener = new BaseNativeAd.EventListener() {
            @Override
            public void onClicked(BaseNativeAd ad) {
                NativeAdEventListener listener = eventListener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onImpressed(BaseNativeAd ad) {
                NativeAdEventListener listener = eventListener;
                if (listener != null) {
                    listener.onAdImpressed();
                }
            }
        };
    }

    public void setEventListener(NativeAdEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Binds the ad to the card's root, media, icon, title, text and call-to-action views.
     */
    public void prepare(NativeViewBinder binder) {
        prepare(binder, null);
    }

    /**
     * Binds the ad to the card with only the given views clickable (null: all of the card's).
     */
    public void prepare(NativeViewBinder binder, List<View> clickableViews) {
        final View root = binder.rootView;
        if (root == null) {
            return;
        }
        clear(boundView);
        boundView = root;
        NativeMediaView media = binder.mediaViewId != 0 ? (NativeMediaView) root.findViewById(binder.mediaViewId) : null;
        AdIconView icon = binder.iconId != 0 ? (AdIconView) root.findViewById(binder.iconId) : null;
        List<View> clickable = new ArrayList<>();
        clickable.add(root);
        int[] ids = {binder.titleId, binder.textId, binder.iconId, binder.mediaViewId, binder.callToActionId};
        for (int id : ids) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view != null) {
                clickable.add(view);
            }
        }
        if (clickableViews != null) {
            clickable.clear();
            for (View view : clickableViews) {
                if (view != null) {
                    clickable.add(view);
                }
            }
        }
        TextView title = binder.titleId != 0 ? (TextView) root.findViewById(binder.titleId) : null;
        NativeStaticViewHolder holder = new NativeStaticViewHolder(root, media,
                media == null ? null : media.imageView, icon, title);
        holder.getViews().addAll(clickable);
        nativeAd.bindViewHolder(holder, clickable);
    }

    /**
     * Unbinds the ad from view (the card it was prepared on): no more clicks or impressions.
     */
    public void clear(View view) {
        if (view != null) {
            nativeAd.unbindView(view);
        }
        boundView = null;
    }

    public static final class AdContent {
        public AdMaterial mainImage;
        public AdMaterial iconImage;
        public String title;
        public String text;
        public String callToAction;
    }
}
