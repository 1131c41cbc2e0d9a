/*
 * Routes Stark SDK events to StarkStats and drops the Context argument; logEventThenFlush maps to
 * StarkStats.logEventThenFlush. onCreate installs it only when "xal.alex.starksdk.enable" reads 1.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.openapi.StarkEventsReporter;

final class BoosterApplication$20 implements StarkEventsReporter.IEventsReporter {
    final BoosterApplication owner;

    BoosterApplication$20(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void logEvent(Context context, int eventId, Bundle bundle) {
        com.valtaza.ads.stats.StarkStats.logEvent(eventId, bundle);
    }

    @Override
    public final void logEventThenFlush(Context context, int i, Bundle bundle) {
        com.valtaza.ads.stats.StarkStats.logEventThenFlush(i, bundle);
    }
}
