package org.galvalor.stark.core.report.event;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.event.AdEventReporter;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.report.BaseDataConverter;
import org.galvalor.stark.core.report.EventData;
import org.galvalor.stark.openapi.AdType;

/**
 * Events of one ad source request (by its event key): the request itself and its result.
 */
public class TrackingEventBuilder extends TrackingEvent {
    public TrackingEventBuilder(String eventKey) {
        super("ad_source");
        bundle.putString("container_s", eventKey);
    }

    /**
     * Reports that a source request is sent.
     */
    public static void reportRequest(AdData adData) {
        TrackingEventBuilder event = new TrackingEventBuilder(adData.getEventKey());
        event.bundle.putString("action_s", "request");
        event.bundle.putString("from_source_s", adData.adSource);
        AdEventReporter.report(SdkContext.appContext, event);
    }

    public TrackingEventBuilder setLoadResult(BaseStaticNativeAd<?> ad, AdData adData, AdEventHandler result,
                                              String extraResultCode) {
        bundle.putString("action_s", "result");
        bundle.putString("from_source_s", adData.adSource);
        bundle.putString("result_code_s", result.resultCode);
        if (extraResultCode != null) {
            bundle.putString("reason_s", extraResultCode);
        }
        if (ad != null) {
            EventData data = BaseDataConverter.convert(networkName(ad), ad.getData());
            if (data != null) {
                bundle.putString("id_s", data.adId);
                bundle.putString("fill_s", data.fillStatus);
            }
        }
        return this;
    }

    public TrackingEventBuilder setCount(int count) {
        bundle.putInt("count_l", count);
        return this;
    }

    public TrackingEventBuilder setAdType(AdType adType) {
        bundle.putString("type_s", adType.name());
        return this;
    }

    /**
     * The network adapter's name: the class the ad's class is declared in (e.g. AthenaNative).
     */
    private static String networkName(BaseStaticNativeAd<?> ad) {
        Class<?> owner = ad.getClass().getEnclosingClass();
        return owner != null ? owner.getSimpleName() : ad.getClass().getSimpleName();
    }
}
