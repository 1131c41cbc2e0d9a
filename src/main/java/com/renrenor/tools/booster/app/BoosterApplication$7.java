/*
 * Routes the two AlexCommonProxy log calls to StatsLogger under fixed ids. logEvent uses 67244405.
 * logSecondaryEvent uses 67240565, the id that onCreate also uses for the guide process start
 * event.
 */
package com.renrenor.tools.booster.app;

import android.os.Bundle;

import com.quameza.bridge.StatsLogger;

final class BoosterApplication$7 implements org.lib.alexcommonproxy.AlexCommonProxy.Logger {
    final BoosterApplication owner;

    BoosterApplication$7(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void logEvent(Bundle bundle) {
        StatsLogger.logEvent(67244405, bundle);
    }

    @Override
    public final void logSecondaryEvent(Bundle bundle) {
        StatsLogger.logEvent(67240565, bundle);
    }
}
