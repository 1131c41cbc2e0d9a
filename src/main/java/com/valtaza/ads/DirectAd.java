package com.valtaza.ads;

import android.content.Context;

import com.lib.ads.AdUnitIds;

/**
 * The one-tap result's native ad (placement 5).
 */
public class DirectAd extends NativeAd {
    public DirectAd(Context context, int adId) {
        super(context, adId);
    }

    @Override
    protected String unitId() {
        return AdUnitIds.getInstance().oneTapUnitId;
    }
}
