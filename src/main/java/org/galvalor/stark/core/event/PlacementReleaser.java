package org.galvalor.stark.core.event;

import android.content.Context;

import org.galvalor.stark.core.SdkContext;

/**
 * Reports that a shown ad of a placement was destroyed, so the placement is free again.
 */
public final class PlacementReleaser {
    public static void release(String placementKey) {
        Context context = SdkContext.appContext;
        AdEventReporter.report(context, new ReleaseEvent(placementKey));
    }

    static final class ReleaseEvent extends StarkEvent {
        ReleaseEvent(String placementKey) {
            super("ad_release");
            bundle.putString("container_s", placementKey);
        }
    }
}
