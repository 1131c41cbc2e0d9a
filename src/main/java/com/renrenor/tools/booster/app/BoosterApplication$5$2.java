/*
 * Sends HummingBird statistics events to the shared AlexEventLogger instance, passing the event id
 * and the bundle through unchanged.
 */
package com.renrenor.tools.booster.app;

import android.os.Bundle;

import com.hb.proxy.IStatisticsLogger;
import com.renrenor.launcher.stats.logger.AlexEventLogger;

final class BoosterApplication$5$2 implements IStatisticsLogger {
    final BoosterApplication$5 owner;

    BoosterApplication$5$2(BoosterApplication$5 o) {
        owner = o;
    }

    @Override
    public final void logEvent(int eventId, Bundle bundle) {
        AlexEventLogger.getInstance().logEvent(eventId, bundle);
    }
}
