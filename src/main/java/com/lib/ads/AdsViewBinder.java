/*
 * Binds one native ad into a NativeAdView. It first asks the view for a NativeViewBinder and
 * registers the clickable views through adParams.prepare. For non-banner ads, the click mode comes
 * from a config string that maps the ad's source key to a number. It then copies the title,
 * description and call-to-action text into the view and loads the icon through AppIconLoader.
 */
package com.lib.ads;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.image.callback.DefaultImageLoadCallback;
import com.android.commonlib.image.callback.ImageLoadCallback;
import com.lib.ads.view.NativeAdView;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeViewBinder;

public final class AdsViewBinder {

    public static void bindAdView(NativeAdView view, AdLoadParams adParams, ImageLoadCallback callback, String adConfig) {
        // A null view or null params returns before anything is prepared or bound.
        if (adParams == null || view == null) {
            return;
        }

        // Banner ads always take the plain prepare call at the end; the config is read only for
        // non-banner ads.
        NativeViewBinder adView = view.createAdView(adParams.nativeAd.isBanner);
        if (!adParams.nativeAd.isBanner) {
            // The config maps the ad's source key to a click mode. For example, with "k1:3", k1 gets the
            // full_view clickable set.
            Map map = AdsConfigParser.parseKeyValueMap(adConfig);
            String key = adParams.nativeAd.adSource;
            if (map != null && !map.isEmpty()
                    && !TextUtils.isEmpty(adConfig)
                    && !TextUtils.isEmpty(key)
                    && map.containsKey(key)) {

                // Modes: 2 makes only the image clickable, 3 makes icon, title, call-to-action and
                // summary clickable, and 4 makes only the call-to-action clickable. 1, -1 from a
                // value that does not parse, and any other number use the default prepare.
                int value = (int) map.get(key);
                List clickableViews = new ArrayList();

                switch (value) {
                    case 2: // main_view
                        clickableViews.add(view.getImage());
                        adParams.prepare(adView, clickableViews);
                        break;
                    case 3: // full_view
                        clickableViews.add(view.getIcon());
                        clickableViews.add(view.getTitleView());
                        clickableViews.add(view.getCallToActionView());
                        clickableViews.add(view.getSummaryView());
                        adParams.prepare(adView, clickableViews);
                        break;
                    case 4: // cta_view
                        clickableViews.add(view.getCallToActionView());
                        adParams.prepare(adView, clickableViews);
                        break;
                    case 1: // default
                    default:
                        adParams.prepare(adView);
                        break;
                }
            } else { //  no usable key/value config, use default
                // A null or empty config, an empty source key, or a key missing from the config
                // all land here; for example "a:3" with source "b" uses the default.
                adParams.prepare(adView);
            }
        } else {
            adParams.prepare(adView);
        }

        AppIconLoader iconLoader = AppIconLoader.getInstance(view.getContext());

        // Text is set after prepare, so the same views are both registered and filled for the same
        // ad.
        view.setTitle(adParams.adContent.title);
        view.setDesc(adParams.adContent.text);
        view.setBtnText(adParams.adContent.callToAction);

        // Without a loader the icon is left untouched. With a loader, a missing icon image or an
        // empty icon url sets the default drawable as background instead.
        if (iconLoader != null) {
            if (adParams.adContent.iconImage != null && !TextUtils.isEmpty(adParams.adContent.iconImage.url)) {
                // A null callback is replaced by DefaultImageLoadCallback, so load always receives
                // one.
                ImageLoadCallback cb = callback == null ? new DefaultImageLoadCallback() : callback;
                // The default icon drawable is passed to the loader as the placeholder resource
                // for this load.
                iconLoader.load(view.getIcon(), adParams.adContent.iconImage.url, R.drawable.big_ads_default_icon, cb);
            } else if (view.getIcon() != null) {
                // load default icon
                view.getIcon().setBackgroundResource(R.drawable.big_ads_default_icon);
            }
        }
    }
}
