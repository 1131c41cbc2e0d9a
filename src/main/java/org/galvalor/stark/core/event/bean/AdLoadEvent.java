package org.galvalor.stark.core.event.bean;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.event.StarkEvent;
import org.galvalor.stark.core.loader.RequestParams;

/**
 * Outcome of a load's source requests.
 */
public final class AdLoadEvent extends StarkEvent {
    public AdLoadEvent() {
        super("ad_load");
    }

    public AdLoadEvent setRequestParams(RequestParams params) {
        bundle.putString("container_s", params.placementId);
        bundle.putString("trigger_s", params.adUnitId);
        bundle.putString("style_s", params.strategyId);
        bundle.putString("id_s", params.requestId);
        bundle.putInt("mode_l", params.loadMode);
        return this;
    }

    public AdLoadEvent setDuration(long duration) {
        bundle.putLong("take_l", duration);
        return this;
    }

    public AdLoadEvent setResult(AdEventHandler result) {
        bundle.putString("result_code_s", result.resultCode);
        return this;
    }
}
