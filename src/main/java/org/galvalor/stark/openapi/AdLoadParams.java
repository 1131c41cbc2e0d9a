package org.galvalor.stark.openapi;

import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.core.natives.BaseNativeAd;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.natives.NativeStaticViewHolder;
import org.galvalor.stark.core.natives.visibility.ImpressionListener;
import org.galvalor.stark.core.natives.visibility.ImpressionTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad as the app shows it: its content, and once prepare has bound it to a card,
 * clicks on the card and its first impression (the card seen on screen) are recorded on the ad
 * and passed to the event listener.
 */
public class AdLoadParams {
    public final BaseStaticNativeAd<?> nativeAd;
    public final AdContent adContent = new AdContent();
    private NativeAdEventListener eventListener;
    private ImpressionTracker impressionTracker;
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
     * Binds the ad to the card: the card and its views record a click, and the card seen on screen
     * records the impression.
     */
    public void prepare(NativeViewBinder binder) {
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
        NativeStaticViewHolder holder = new NativeStaticViewHolder(root, media,
                media == null ? null : media.imageView, icon, null);
        holder.getViews().addAll(clickable);
        nativeAd.bindViewHolder(holder, clickable);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.recordClick();
            }
        };
        for (View view : clickable) {
            view.setOnClickListener(click);
        }
        View tracked = root.getRootView() instanceof ViewGroup ? root.getRootView() : root;
        impressionTracker = new ImpressionTracker(tracked);
        impressionTracker.trackView(root, new ImpressionListener() {
            @Override
            public void onImpression() {
                nativeAd.recordImpression();
            }
        });
    }

    /**
     * Unbinds the ad from view (the card it was prepared on): no more clicks or impressions.
     */
    public void clear(View view) {
        if (impressionTracker != null && boundView != null) {
            impressionTracker.removeView(boundView);
        }
        impressionTracker = null;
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
