package org.galvalor.stark.core.event.bean;

import org.galvalor.stark.core.event.StarkEvent;

/**
 * Outcome of a load's strategy step.
 */
public final class LoadResultEvent extends StarkEvent {
    public LoadResultEvent() {
        super("ad_strategy");
    }

    public void setParams(Params params) {
        bundle.putString("container_s", params.placementId);
        bundle.putString("trigger_s", params.adUnitId);
        bundle.putLong("take_l", params.duration);
        bundle.putString("style_s", params.strategyId);
        bundle.putString("id_s", params.requestId);
        bundle.putString("result_code_s", String.valueOf(params.resultCode));
        bundle.putString("type_s", String.valueOf(params.strategyCode));
    }

    public static final class Params {
        public String placementId;
        public String adUnitId;
        public long duration;
        public String strategyId;
        public String requestId;
        public int resultCode;
        public int strategyCode;
    }
}
