package org.galvalor.stark.core.reporting.event;

import org.galvalor.stark.core.event.StarkEvent;
import org.galvalor.stark.core.natives.BaseNativeAd;
import org.galvalor.stark.openapi.AdType;

/**
 * A recorded click of a native ad.
 */
public final class ClickTrackingEvent extends StarkEvent {
    public ClickTrackingEvent(String placementKey) {
        super("ad_click");
        bundle.putString("container_s", placementKey);
    }

    public ClickTrackingEvent withAd(BaseNativeAd ad) {
        bundle.putString("from_source_s", ad.adSource);
        if (ad.baseAdParameter != null) {
            bundle.putString("trigger_s", ad.baseAdParameter.unitId);
        }
        return this;
    }

    public ClickTrackingEvent withClickInfo(BaseNativeAd ad) {
        if (ad.baseAdParameter != null && ad.baseAdParameter.clickTrackingUrls != null) {
            bundle.putInt("count_l", ad.baseAdParameter.clickTrackingUrls.size());
        }
        return this;
    }

    public ClickTrackingEvent withAdType(AdType adType) {
        bundle.putString("type_s", adType.name());
        return this;
    }
}
