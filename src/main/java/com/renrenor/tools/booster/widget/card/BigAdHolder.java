/*
 * Binds an AdCardItem's native ad into a BigAdsView item view, and is the base of the other big-ad
 * holder. bind sets the top title and description whenever the model is an AdCardItem, but wires
 * the ad, click reporting and first-show handling only when the model carries a nativeAd. Views of
 * the BigAdsViewBottom subtype get an image-load callback and the model's adSource; other views
 * are bound with no callback and an empty source string. The click listener is created once per
 * holder and reads the model field at click time.
 */
package com.renrenor.tools.booster.widget.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.commonlib.image.listener.SimpleImageLoadListener;
import com.android.commonlib.image.source.ImageSource;
import com.lib.ads.AdsViewBinder;
import com.lib.ads.view.BigAdsView;
import com.lib.ads.view.BigAdsViewBottom;
import com.renrenor.tools.booster.widget.card.model.AdCardItem;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.valtaza.ads.AdReporter;

import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeAdEventListener;

public class BigAdHolder extends CardViewHolder {
    Context context;
    AdCardItem model;
    /**
     * Cast from the item view in the constructor, so the item view must be a BigAdsView or
     * construction throws ClassCastException.
     */
    private BigAdsView adView;
    private AdLoadParams adBinder;
    private NativeAdEventListener adListener;

    public BigAdHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        adView = (BigAdsView) itemView;
    }

    @Override
    public void bind(CardModel obj) {
        // Any other card type returns before touching the view, which keeps whatever an earlier
        // bind put there.
        if (obj != null && obj instanceof AdCardItem) {
            model = (AdCardItem) obj;
        } else {
            return;
        }
        if (adView != null && model != null) {
            adView.setTopTitle(model.topTitle);
        }
        if (adView != null && model != null) {
            adView.setTopDesc(model.topDesc);
        }
        if (model != null && model.nativeAd != null) {
            adBinder = model.nativeAd;
            if (adListener == null) {
                adListener = new NativeAdEventListener() {
                    @Override
                    public void onAdClicked() {

                        // model is read at click time, so after a rebind both the report key and
                        // the clickListener belong to the newly bound card; onClick receives a
                        // null view.
                        if (context != null)
                            AdReporter.reportAdEvent(context, model.reportKey);
                        if (model.clickListener != null) {
                            model.clickListener.onClick(null);
                        }
                    }

                    @Override
                    public void onAdImpressed() {

                    }
                };
            }
            adBinder.setEventListener(adListener);
            // Only the bottom variant exposes the icon and icon background that the load callback
            // reveals.
            if (adView instanceof BigAdsViewBottom) {
                final BigAdsViewBottom bottom = (BigAdsViewBottom) adView;
                AdsViewBinder.bindAdView(bottom, model.nativeAd, new SimpleImageLoadListener() {

                    @Override
                    public void onLoadComplete(View view, Bitmap loadedImage, ImageSource source, boolean isFirstImageLoaded) {
                        if (bottom.getmIconBg() != null && bottom.getIcon() != null) {
                            bottom.getmIconBg().setVisibility(View.VISIBLE);
                            bottom.getIcon().setVisibility(View.VISIBLE);
                        }
                        super.onLoadComplete(view, loadedImage, source, isFirstImageLoaded);
                    }
                }, model.adSource);
            } else {
                AdsViewBinder.bindAdView(adView, model.nativeAd, null, "");
            }
            // The flag lives on the model, so only the first bind of each model triggers
            // onFirstShow; later binds of that model, on any holder, do not.
            if (!model.shown) {
                model.shown = true;
                if (adView != null) {
                    adView.onFirstShow();
                }
            }
        }
    }
}
