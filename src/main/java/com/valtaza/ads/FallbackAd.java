package com.valtaza.ads;

import android.content.Context;
import android.util.SparseArray;

import com.lib.ads.AdUnitIds;

/**
 * The big (full-screen) native ad of a result page, shown when its own ad did not come.
 */
public class FallbackAd extends NativeAd {
    static final SparseArray<String> BIG_UNIT_KEYS = new SparseArray<>();

    static {
        BIG_UNIT_KEYS.put(301, "boost_result_big_ads_unit_id");
        BIG_UNIT_KEYS.put(302, "cpu_result_big_ads_unit_id");
        BIG_UNIT_KEYS.put(303, "junk_result_big_ads_unit_id");
        BIG_UNIT_KEYS.put(304, "battery_saver_big_unit_id");
        BIG_UNIT_KEYS.put(305, "special_clean_result_big_ads_unit_id");
        BIG_UNIT_KEYS.put(306, "game_master_unit_id");
        BIG_UNIT_KEYS.put(307, "boost_result_big_ads_unit_id");
        BIG_UNIT_KEYS.put(308, "notification_cleaner_result_big_unit_id");
        BIG_UNIT_KEYS.put(309, "junk_result_big_ads_unit_id");
    }

    public FallbackAd(Context context, int adId) {
        super(context, adId);
    }

    @Override
    protected String unitId() {
        return AdUnitIds.getInstance().getUnitId(BIG_UNIT_KEYS.get(adId, ""));
    }
}
