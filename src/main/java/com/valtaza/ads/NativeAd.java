package com.valtaza.ads;

import android.content.Context;
import android.util.SparseArray;

import com.lib.ads.AdUnitIds;

import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.LoadListener;
import org.galvalor.stark.core.loader.NativeAdLoader;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.AdPlacement;
import org.galvalor.stark.openapi.NativeAdData;

/**
 * Native ad of a placement, loaded through the Stark NativeAdLoader for the placement's ad unit
 * (4 the safe-browser unit, 301-309 the result pages' units).
 */
public class NativeAd extends AdController {
    static final SparseArray<String> UNIT_KEYS = new SparseArray<>();

    static {
        UNIT_KEYS.put(4, "uid_safe_browser");
        UNIT_KEYS.put(301, "boost_result_unit_id");
        UNIT_KEYS.put(302, "cpu_result_unit_id");
        UNIT_KEYS.put(303, "junk_result_unit_id");
        UNIT_KEYS.put(304, "battery_saver_unit_id");
        UNIT_KEYS.put(305, "special_clean_result_unit_id");
        UNIT_KEYS.put(306, "game_master_unit_id");
        UNIT_KEYS.put(307, "boost_result_unit_id");
        UNIT_KEYS.put(308, "notification_cleaner_unit_id");
        UNIT_KEYS.put(309, "junk_result_unit_id");
    }

    private NativeAdLoader loader;

    public NativeAd(Context context, int adId) {
        super(context, adId);
    }

    protected String unitId() {
        return AdUnitIds.getInstance().getUnitId(UNIT_KEYS.get(adId, ""));
    }

    @Override
    public synchronized void load() {
        if (loading) {
            return;
        }
        loading = true;
        loader = new NativeAdLoader(context, String.valueOf(adId), unitId(), new AdPlacement());
        loader.cachedAd = new NativeAdData();
        loader.setAdListener(new LoadListener() {
            @Override
            public void onLoaded(AdResult result) {
                NativeAdData data = (NativeAdData) result;
                if (data.wrapperAd != null && data.wrapperAd.nativeAd != null) {
                    onAdLoaded(new AdLoadParams(data.wrapperAd.nativeAd));
                } else {
                    onAdFailed();
                }
            }

            @Override
            public void onFailed() {
                onAdFailed();
            }
        });
        loader.load();
    }
}
