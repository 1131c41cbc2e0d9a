package org.galvalor.stark.core.reporting.event;

import org.galvalor.stark.core.event.StarkEvent;
import org.galvalor.stark.core.natives.BaseNativeAd;
import org.galvalor.stark.openapi.AdType;

/**
 * A recorded impression of a native ad.
 */
public final class ImpressionTrackingEvent extends StarkEvent {
    public ImpressionTrackingEvent(String placementKey) {
        super("ad_impression");
        bundle.putString("container_s", placementKey);
    }

    public ImpressionTrackingEvent withAd(BaseNativeAd ad) {
        bundle.putString("from_source_s", ad.adSource);
        if (ad.baseAdParameter != null) {
            bundle.putString("trigger_s", ad.baseAdParameter.unitId);
        }
        return this;
    }

    public ImpressionTrackingEvent withAdType(AdType adType) {
        bundle.putString("type_s", adType.name());
        return this;
    }
}
