package org.galvalor.stark.core.source;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.StarkInitializer;

/**
 * Hands an ad source request to the network adapter whose source tag is the request's source key.
 * Without a supporting adapter the request fails with NETWORK_INVALID_PARAMETER.
 */
public final class AdSourceLoader {
    @SuppressWarnings("unchecked")
    public static void load(Context context, AdData adData, BaseAd callback) {
        if (callback == null) {
            return;
        }
        for (Object network : StarkInitializer.getNetworks()) {
            if (network instanceof BaseCustomNetWork) {
                BaseCustomNetWork adapter = (BaseCustomNetWork) network;
                if (TextUtils.equals(adapter.getSourceTag(), adData.adSource) && adapter.isSupport()) {
                    try {
                        adapter.loadAd(context, adData, callback);
                    } catch (Exception e) {
                        callback.onAdFail(AdEventHandler.NETWORK_INVALID_PARAMETER);
                    }
                    return;
                }
            }
        }
        callback.onAdFail(AdEventHandler.NETWORK_INVALID_PARAMETER);
    }
}
