/*
 * Builds a list holding at most one ad card for a slot: it asks AdFactory.getFallbackAd for a
 * controller and wraps the first of its ads with the given view type and the controller's ad
 * style.
 */
package com.renrenor.tools.booster.widget.promo;

import android.content.Context;

import com.renrenor.tools.booster.widget.promo.card.AdCardItem;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.openapi.AdLoadParams;

public final class AdCardFactory {
    public static List<AdCardItem> buildAdCards(Context context, int viewType, int slotId) {
        List<AdCardItem> adCards = new ArrayList<>();
        AdController adController = AdFactory.getFallbackAd(context, slotId);
        // A null controller and an empty ad list both yield an empty result list, never null.
        List<AdLoadParams> ads = adController != null ? adController.getAds() : null;
        if (ads != null && !ads.isEmpty()) {
            AdCardItem adCard = new AdCardItem();
            adCard.ad = ads.get(0); // 取第一个广告
            adCard.viewType = viewType;
            adCard.reportKey = viewType;
            adCard.adStyle = AdController.getAdStyle();
            adCards.add(adCard);
        }
        return adCards;
    }
}
