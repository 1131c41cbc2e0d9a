/*
 * Binds a native ad from an AdCardItem into a BigAdsViewBottomNew item view. bind replaces the
 * parent's bind without calling it, so the top title and description that the parent sets are
 * never set here. Nothing happens unless the model is an AdCardItem that carries a nativeAd. One
 * click listener is created per holder and reused on every rebind; it reads the holder's model
 * field when a click arrives, so it reports for the most recently bound card. The model's shown
 * flag makes onFirstShow fire once per model, not once per bind.
 */
package com.renrenor.tools.booster.widget.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.listener.SimpleImageLoadListener;
import com.android.commonlib.image.source.ImageSource;
import com.lib.ads.AdsViewBinder;
import com.lib.ads.view.BigAdsViewBottomNew;
import com.renrenor.tools.booster.widget.card.model.AdCardItem;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.valtaza.ads.AdReporter;

import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeAdEventListener;

public final class BigAdBottomNewHolder extends BigAdHolder {
    /**
     * The same item view the parent holds, cast to the narrower BigAdsViewBottomNew type so its
     * icon views and close listener can be reached.
     */
    BigAdsViewBottomNew adView;
    private AdLoadParams adBinder;
    private NativeAdEventListener adListener;
    Context context;
    /**
     * Hides the parent's model field; this class's bind assigns only this one.
     */
    AdCardItem model;

    public BigAdBottomNewHolder(Context context,View itemView) {
        super(context, itemView);
        this.context = context;
        this.adView = (BigAdsViewBottomNew) itemView;
    }

    @Override
    public final void bind(CardModel model) {
        if (model instanceof AdCardItem) {
            this.model = (AdCardItem) model;
            if (adView != null && this.model != null && this.model.nativeAd != null) {
                adBinder = this.model.nativeAd;
                // Created lazily and kept, so a recycled holder installs the same instance on each
                // new nativeAd.
                if (adListener == null) {
                    adListener = new NativeAdEventListener() {
                        @Override
                        public void onAdClicked() {
                            // The click is reported only when a context is present. The model's
                            // clickListener is then called with a null view, so such listeners
                            // must not rely on the view argument.
                            if (context != null)
                                AdReporter.reportAdEvent(context, BigAdBottomNewHolder.this.model.reportKey);
                            if (BigAdBottomNewHolder.this.model.clickListener != null) {
                                BigAdBottomNewHolder.this.model.clickListener.onClick(null);
                            }
                        }

                        @Override
                        public void onAdImpressed() {

                        }
                    };
                }
                adBinder.setEventListener(adListener);
                AdsViewBinder.bindAdView(adView, BigAdBottomNewHolder.this.model.nativeAd, new SimpleImageLoadListener() {

                    @Override
                    public void onLoadComplete(View view, Bitmap loadedImage, ImageSource source, boolean isFirstImageLoaded) {
                        // The icon and its background become visible only after an image finishes
                        // loading, and only when the view provides both.
                        if (adView.getmIconBg() != null && adView.getIcon() != null) {
                            adView.getmIconBg().setVisibility(View.VISIBLE);
                            adView.getIcon().setVisibility(View.VISIBLE);
                        }
                        super.onLoadComplete(view, loadedImage, source, isFirstImageLoaded);
                    }
                }, BigAdBottomNewHolder.this.model.adSource);

                // shown lives on the model, so a recycled holder that rebinds an already seen
                // model skips onFirstShow.
                if (!BigAdBottomNewHolder.this.model.shown) {
                    BigAdBottomNewHolder.this.model.shown = true;
                    if (adView != null) {
                        adView.onFirstShow();
                    }
                }
                // Set on every bind so the close action follows the current model.
                adView.setOnAdCloseClickListener(BigAdBottomNewHolder.this.model.closeClickListener);
            }
        }
    }
}
