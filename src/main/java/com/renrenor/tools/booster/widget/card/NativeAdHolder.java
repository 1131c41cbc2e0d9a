/*
 * Shows a third-party native ad from a NativeAdModel inside an ad root whose view ids are mapped
 * by a NativeViewBinder built once per holder. bind clears the previous ad from that root, copies
 * the new ad's title, text, images and call to action into the model, fills the views from the
 * model, and finally calls prepare with the binder. Clicks are counted through StatsReporter under
 * an event id chosen by the model's adType.
 */
package com.renrenor.tools.booster.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.NativeAdModel;

import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeAdEventListener;
import org.galvalor.stark.openapi.NativeMediaView;
import org.galvalor.stark.openapi.NativeViewBinder;

public final class NativeAdHolder extends CardViewHolder implements CardBindable {
    private NativeMediaView bannerView;
    private TextView actionText;
    /**
     * Maps the title, summary, logo, banner, action and ad-choice view ids inside the ad_root
     * view, so the ad can find those views when prepare is called.
     */
    private NativeViewBinder adViewBinder;
    private AdIconView logoView;
    private TextView titleText;
    private TextView summaryText;

    private com.android.commonlib.image.AppIconLoader imageLoader;

    private Context context = null;
    /**
     * Holds the ad currently bound to the root view; the next bind clears it before binding
     * another.
     */
    private AdLoadParams adListener;
    private NativeAdEventListener bigAdListener = null;
    /**
     * Read by the click listener at click time, so clicks count against the adType of the latest
     * bound model.
     */
    private NativeAdModel boundAdModel = null;

    public NativeAdHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        bannerView = itemView.findViewById(R.id.banner);

        actionText = itemView.findViewById(R.id.action);

        logoView = itemView.findViewById(R.id.logo);

        titleText = itemView.findViewById(R.id.title);

        summaryText = itemView.findViewById(R.id.summary);

        NativeViewBinder.Builder adViewBinderBuilder = new NativeViewBinder.Builder(itemView.findViewById(R.id.ad_root));
        adViewBinderBuilder.titleId = R.id.title;
        adViewBinderBuilder.textId = R.id.summary;
        adViewBinderBuilder.iconId = R.id.logo;
        adViewBinderBuilder.mediaViewId = R.id.banner;
        adViewBinderBuilder.callToActionId = R.id.action;
        adViewBinderBuilder.adChoiceId = R.id.ad_choice;
        adViewBinder = adViewBinderBuilder.build();

        imageLoader = com.android.commonlib.image.AppIconLoader.getInstance(context);
    }

    @Override
    public final void bind(CardModel model) {
        if (model == null) {
            return;
        }

        final NativeAdModel nativeAdModel = (NativeAdModel) model;
        // Without an ad nothing changes, and the holder keeps showing the previous ad.
        if (nativeAdModel.nativeAd == null) {
            return;
        }
        // Clears the previously bound ad from the root view before another ad is prepared on the
        // same views.
        if (this.adListener != null) {
            this.adListener.clear(adViewBinder.rootView);
        }
        this.adListener = nativeAdModel.nativeAd;
        this.boundAdModel = nativeAdModel;
        // Created once per holder and reused for every later ad.
        if (this.bigAdListener == null) {
            this.bigAdListener = new NativeAdEventListener() {
                @Override
                public final void onAdClicked() {
                    if (context != null) {
                        int eventID = -1;
                        // Each listed adType maps to its own event id. Unlisted types leave
                        // eventID at -1, and nothing is logged. For a mapped type two counters go
                        // up by one: the type's own and 10063, which every mapped type shares.
                        switch (boundAdModel.adType) {
                            case 2:
                                eventID = 10065;
                                break;
                            case 1:
                                eventID = 10066;
                                break;
                            case 3:
                                eventID = 10064;
                                break;
                            case 13:
                                eventID = 10108;
                                break;
                            case 14:
                                eventID = 10409;
                                break;
                            case 16:
                                eventID = 10456;
                                break;
                            case 18:
                                eventID = 10512;
                                break;
                            case 19:
                                eventID = 10540;
                                break;
                            default:
                                break;
                        }
                        if (eventID > 0) {
                            StatsReporter.logEventCount(context, eventID, 1);
                            StatsReporter.logEventCount(context, 10063, 1);
                        }
                    }
                }

                @Override
                public final void onAdImpressed() {

                }
            };
        }
        this.adListener.setEventListener(bigAdListener);
        // Image URLs are copied only when the ad provides them, so a URL already on the model
        // survives. Title, text and call to action are overwritten even when the ad has none.
        if (this.adListener.adContent.mainImage != null && this.adListener.adContent.mainImage.url != null) {
            nativeAdModel.bannerUrl = this.adListener.adContent.mainImage.url;
        }

        nativeAdModel.title = this.adListener.adContent.title;

        nativeAdModel.summary = this.adListener.adContent.text;

        if (this.adListener.adContent.iconImage != null && this.adListener.adContent.iconImage.url != null) {
            nativeAdModel.iconUrl = this.adListener.adContent.iconImage.url;
        }
        nativeAdModel.actionText = this.adListener.adContent.callToAction;

        // The URL comes first, with ads_default_img as the placeholder; otherwise bannerResId is
        // set as the background. With neither, the banner view keeps what it had.
        if (!TextUtils.isEmpty(nativeAdModel.bannerUrl)) {
            imageLoader.loadImage(bannerView, nativeAdModel.bannerUrl, R.drawable.ads_default_img);
        } else if (nativeAdModel.bannerResId != 0) {
            bannerView.setBackgroundResource(nativeAdModel.bannerResId);
        }

        // The icon loads without a placeholder, and with neither a URL nor a resource the logo is
        // set to GONE.
        if (!TextUtils.isEmpty(nativeAdModel.iconUrl)) {
            imageLoader.loadImage(logoView, nativeAdModel.iconUrl);
            logoView.setVisibility(View.VISIBLE);
        } else if (nativeAdModel.iconResId != 0) {
            logoView.setBackgroundResource(nativeAdModel.iconResId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        actionText.setText(nativeAdModel.actionText);

        titleText.setText(nativeAdModel.title);

        summaryText.setText(nativeAdModel.summary);

        // Runs after every view is filled, so the ad is prepared against the final content.
        this.adListener.prepare(adViewBinder);
    }
}
