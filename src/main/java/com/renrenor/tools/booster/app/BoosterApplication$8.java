/*
 * Statistics callback for the Solrirel SDK. Opening reports id 10627 with flag 1, the same id that
 * onCreate assigns to PromoteEvent.firstEventId. Other events go unchanged to AlexEventLogger.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.logger.AlexEventLogger;

final class BoosterApplication$8 implements org.solrirel.litebrowser.callback.StatsCallback {
    final BoosterApplication owner;

    BoosterApplication$8(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void onOpen(Context context) {
        StatsReporter.reportWithFlag(context, 10627, 1);
    }

    @Override
    public final void logEvent(int reason, Bundle param) {
        AlexEventLogger.getInstance().logEvent(reason, param);
    }
}
